/*
 * Gives a read-only List by routing every call to a Collections.unmodifiableList view, so reads
 * behave like the wrapped list while each mutator, including set, clear and changes through the
 * list iterators, throws UnsupportedOperationException. The view is not a copy: changes made to
 * the list passed to wrap still show through.
 */
package immutable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class ImmutableList<E> implements List<E>, RandomAccess {

    /**
     * Holds the unmodifiable view; every override forwards to it, so equals and hashCode match any
     * List with the same elements in the same order.
     */
    private final List<E> delegate;

    /**
     * Private so lists are built only through wrap and of.
     */
    private ImmutableList(List<E> list) {
        this.delegate = Collections.unmodifiableList(list);
    }

    @Override
    public boolean add(@NonNull E o) {
        return delegate.add(o);
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends E> collection) {
        return delegate.addAll(collection);
    }

    @NonNull
    @Override
    public ListIterator<E> listIterator() {
        return delegate.listIterator();
    }

    @Override
    public boolean remove(@Nullable Object o) {
        return delegate.remove(o);
    }

    @Nullable
    @Override
    public Object[] toArray() {
        return delegate.toArray();
    }

    @Override
    public void add(int index, @NonNull E element) {
        delegate.add(index, element);
    }

    @Override
    public boolean addAll(int index, @NonNull Collection<? extends E> c) {
        return delegate.addAll(index, c);
    }

    @NonNull
    @Override
    public ListIterator<E> listIterator(int index) {
        return delegate.listIterator(index);
    }

    @Override
    public E remove(int index) {
        return delegate.remove(index);
    }

    @Override
    public <T> T[] toArray(@Nullable T[] a) {
        return delegate.toArray(a);
    }

    @NonNull
    public static <E> ImmutableList<E> wrap(@NonNull final List<E> list) {
        return new ImmutableList<>(list);
    }

    @NonNull
    public static <E> ImmutableList<E> of(E ... args) {
        return new ImmutableList<>(Arrays.asList(args));
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public boolean contains(@Nullable Object o) {
        return delegate.contains(o);
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> collection) {
        return delegate.containsAll(collection);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        return delegate.equals(o);
    }

    @NonNull
    @Override
    public E get(int index) {
        return delegate.get(index);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public int indexOf(@Nullable Object o) {
        return delegate.indexOf(o);
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        return delegate.iterator();
    }

    @Override
    public int lastIndexOf(@Nullable Object o) {
        return delegate.lastIndexOf(o);
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> c) {
        return delegate.removeAll(c);
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> c) {
        return delegate.retainAll(c);
    }

    @NonNull
    @Override
    public E set(int index, @NonNull E element) {
        return delegate.set(index, element);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @NonNull
    @Override
    public List<E> subList(int fromIndex, int toIndex) {
        // The returned sublist is also unmodifiable.
        return delegate.subList(fromIndex, toIndex);
    }
}
