/*
 * Static facade over array helpers: every method passes its arguments unchanged to the same-named
 * static on h_2 or i_2 and returns its result, so the behavior lives there. Methods a through g go
 * to h_2 and the rest to i_2. The class is final and adds no state of its own.
 */
package xb;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public final class e_2 extends i_2 {

    public static List a(Object[] array) {
        return h_2.a(array);
    }

    public static byte[] b(byte[] destination, byte[] source, int destinationOffset, int startIndex, int endIndex) {
        return h_2.b(destination, source, destinationOffset, startIndex, endIndex);
    }

    public static Object[] d(Object[] array, Object[] replacement, int from, int to, int tCount1, int tCount2, Object o) {
        return h_2.d(array, replacement, from, to, tCount1, tCount2, o);
    }

    public static Object[] e(Object[] array, Object element) {
        return h_2.e(array, element);
    }

    public static void f(Object[] array) {
        h_2.f(array);
    }

    public static void g(Object[] array, Comparator comparator) {
        h_2.g(array, comparator);
    }

    /**
     * The i_2 qualifier matters: e_2 extends i_2 and this static h hides the inherited one, so an
     * unqualified h(array, element) would call itself forever; the same holds for each i_2 call
     * below.
     */
    public static boolean h(Object[] array, Object element) {
        return i_2.h(array, element);
    }

    public static Object i(Object[] array) {
        return i_2.i(array);
    }

    public static int j(int[] array) {
        return i_2.j(array);
    }

    public static int k(Object[] array) {
        return i_2.k(array);
    }

    public static Object l(Object[] array, int index) {
        return i_2.l(array, index);
    }

    public static int m(Object[] array, Object element) {
        return i_2.m(array, element);
    }

    /**
     * Declares IOException, so every caller must catch or rethrow it even though the result is a
     * String.
     */
    public static String p(Object[] array, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, gc.l_2 transform, int i, Object o) throws IOException {
        return i_2.p(array, separator, prefix, postfix, limit, truncated, transform, i, o);
    }

    public static Object q(Object[] array) {
        return i_2.q(array);
    }

    public static char r(char[] array) {
        return i_2.r(array);
    }

    public static Object s(Object[] array) {
        return i_2.s(array);
    }

    public static List u(Object[] array, Comparator comparator) {
        return i_2.u(array, comparator);
    }

    public static HashSet w(Object[] array) {
        return i_2.w(array);
    }

    public static List x(Object[] array) {
        return i_2.x(array);
    }
}
