/*
 * Provides the empty immutable list, backed by a zero-length array, with size, offset and length
 * all fixed at 0.
 */
package app.immutable;

final class EmptyImmutableList<E> extends ImmutableList<E> {
    /**
     * Shared empty instance; any index passed to get is checked against a size of 0.
     */
    static final ImmutableList<Object> EMPTY = new EmptyImmutableList<Object>(new Object[0], 0);
    final transient Object[] elements;

    @Override
    public final E get(int index) {
        Checks.checkIndex(index, 0, "index");
        return (E) elements[index];
    }

    EmptyImmutableList(Object[] elements, int size) {
        this.elements = elements;
    }

    @Override
    final int copyIntoArray(Object[] dst, int dstOffset) {
        System.arraycopy(elements, 0, dst, 0, 0);
        return 0;
    }

    @Override
    final int getOffset() {
        return 0;
    }

    @Override
    final int getLength() {
        return 0;
    }

    @Override
    final Object[] getArray() {
        return elements;
    }

    @Override
    public final int size() {
        return 0;
    }
}
