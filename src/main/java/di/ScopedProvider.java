/*
 * Wraps a provider so that its first result is cached and returned by every later get. Creation
 * runs inside the instance lock, so the delegate is called at most once.
 */
package di;

import inject.InstanceProvider;

public final class ScopedProvider<T>  implements InstanceProvider<T> {
    private static final Object UNINITIALIZED = new Object();

    private volatile InstanceProvider<T> provider;
    private volatile Object value = UNINITIALIZED;

    private ScopedProvider(InstanceProvider<T> provider) {
        this.provider = provider;
    }

    /**
     * A delegate that is already scoped is returned unchanged, so wrapping twice never nests a
     * second cache.
     */
    public static <P extends InstanceProvider<T>, T> InstanceProvider<T> of(P delegate) {
        NullChecks.checkNotNull(delegate);
        return (delegate instanceof ScopedProvider) ? delegate : new ScopedProvider<>(delegate);
    }

    @Override
    public T get() {
        // Double-checked locking: the volatile value is read once outside the lock, then again
        // inside it, so only one thread calls the delegate.
        Object result = value;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = value;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    value = checkResult(value, result);
                    // The delegate is no longer needed once the value is cached.
                    provider = null;
                }
            }
        }
        return (T) result;
    }

    /**
     * If the delegate re-entered get on the same thread and cached a different object, value is no
     * longer the sentinel and the mismatch throws.
     */
    public static Object checkResult(Object oldValue, Object newValue) {
        if (oldValue != UNINITIALIZED && oldValue != newValue) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning different results: "
                            + oldValue
                            + " & "
                            + newValue
                            + ". This is likely due to a circular dependency.");
        }
        return newValue;
    }
}
