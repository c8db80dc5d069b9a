/*
 * Marker subtype of InstanceProvider that adds no methods of its own.
 */
package di;

import inject.InstanceProvider;

public interface SingletonProvider<T> extends InstanceProvider<T> {
}
