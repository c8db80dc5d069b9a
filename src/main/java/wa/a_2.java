package wa;

import hc.m_2;

import java.util.Collection;

public final class a_2 {
    // returns null instead of an empty collection
    public static final <E, T extends Collection<? extends E>> T a(T collection) {
        m_2.f(collection, "<this>");
        // A non-empty collection is returned as the same instance, not copied.
        return collection.isEmpty() ? null : collection;
    }
}
