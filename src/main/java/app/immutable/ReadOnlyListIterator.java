/*
 * List iterator base whose add, set and inherited remove all throw UnsupportedOperationException,
 * so subclasses supply only navigation and reads.
 */
package app.immutable;

import java.util.ListIterator;

public abstract class ReadOnlyListIterator<E> extends ReadOnlyIterator<E> implements ListIterator<E> {
    protected ReadOnlyListIterator() {
    }

    @Override
    @Deprecated
    public final void add(E e) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void set(E e) {
        throw new UnsupportedOperationException();
    }
}
