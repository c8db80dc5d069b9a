/*
 * Inspects a class's own declared methods, leaving the conversion of each annotated Method to
 * subclasses.
 */
package reflect.inject;

import java.lang.reflect.Method;

public abstract class MethodScanner<M> extends AnnotationScanner<Method, M> {

    @Override
    protected Method[] getMembers(Class clazz) {
        return clazz.getDeclaredMethods();
    }
}
