package reflect.inject;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Keeps one instance per class, built through the no-argument constructor and held by a soft
 * reference, so the collector may reclaim it under memory pressure and the next request builds a
 * fresh one.
 */
public class SoftInstanceProvider implements Provider {

    private final ConcurrentMap<Class, SoftReference<Object>> instances = new ConcurrentHashMap<>();

    @Override
    public <T> T getInstance(Class<T> clazz) {
        SoftReference<Object> ref = instances.get(clazz);
        if (ref != null) {
            T instance = (T) ref.get();
            if (instance != null) {
                return instance;
            }
            // Removes the entry only if it still holds this cleared reference, leaving any newer
            // entry from another thread in place.
            instances.remove(clazz, ref);
        }
        try {
            T instance = clazz.newInstance();
            // If another thread stored an instance first, this call still returns its own new
            // object rather than the stored one.
            instances.putIfAbsent(clazz, new SoftReference<Object>(instance));
            return instance;
        } catch (InstantiationException e) {
            // Construction failures are rethrown unchecked, wrapping the original exception.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
