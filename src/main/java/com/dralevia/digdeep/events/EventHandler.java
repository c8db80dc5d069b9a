/*
 * Marker annotation for methods; runtime retention lets reflection find annotated handler methods.
 */
package com.dralevia.digdeep.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {
}
