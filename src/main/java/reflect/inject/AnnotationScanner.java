/*
 * Finds the members of a class that carry a given annotation, including those inherited from
 * superclasses and interfaces, and caches each result per class and annotation. Subclasses choose
 * which members to inspect through getMembers and convert each match through toMember; every match
 * is made accessible before it is converted. Repeated lookups return the same cached collection.
 */
package reflect.inject;

import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class AnnotationScanner<T extends AccessibleObject, M> {


    /**
     * Maps class to annotation to result; empty results are cached too, and entries are never
     * removed.
     */
    private final ConcurrentMap<Class, ConcurrentMap<Class<? extends Annotation>, Collection<M>>> cache = new ConcurrentHashMap<>();


    /**
     * Returns null only when either map level lacks an entry, which tells "not scanned yet" apart
     * from a cached empty result.
     */
    private Collection<M> getCachedAnnotated(Class clazz, Class<? extends Annotation> annotationClass) {
        Map<Class<? extends Annotation>, Collection<M>> annotationToList = cache.get(clazz);
        if (annotationToList != null) {
            Collection<M> list = annotationToList.get(annotationClass);
            if (list != null) {
                return list;
            }
        }
        return null;
    }


    public Collection<M> getAnnotated(Class clazz, Class<? extends Annotation> annotationClass) {
        // Ends the recursion, since getSuperclass returns null for Object, interfaces and
        // primitives.
        if (clazz == null) return Collections.emptyList();

        Collection<M> cached = getCachedAnnotated(clazz, annotationClass);
        if (cached != null) return cached;

        // Filled in by another thread in the meantime
        if ((cached = getCachedAnnotated(clazz, annotationClass)) != null) return cached;

        // Get declared values
        Set<M> found = new LinkedHashSet<M>();

        // The LinkedHashSet keeps the class's own members first, then the superclass's, then the
        // interfaces', and drops duplicates reached along more than one path.
        for (T member : getMembers(clazz)) {
            if (member.isAnnotationPresent(annotationClass)) {
                member.setAccessible(true);
                found.add(toMember(member));
            }
        }

        // get inherited
        found.addAll(getAnnotated(clazz.getSuperclass(), annotationClass));
        for (Class interfaceClazz : clazz.getInterfaces()) {
            found.addAll(getAnnotated(interfaceClazz, annotationClass));
        }

        ConcurrentMap<Class<? extends Annotation>, Collection<M>> annotationToList = new ConcurrentHashMap<>();
        // putIfAbsent lets concurrent scans of one class share a single inner map; if two threads
        // scan the same pair, the later put replaces the earlier.
        ConcurrentMap<Class<? extends Annotation>, Collection<M>> existing = cache.putIfAbsent(clazz, annotationToList);
        (existing != null ? existing : annotationToList).put(annotationClass, found);
        return found;
    }

    protected abstract T[] getMembers(Class clazz);

    protected abstract M toMember(T member);
}
