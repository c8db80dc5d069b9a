/*
 * Static facade gathering collection helpers from several classes: each method forwards its
 * arguments unchanged and returns the result. Most go to v_2, the parent class; b goes to m_2, c
 * through l to n, m and n to o_2, o to r_2, and p and s to s_2. The class is final and keeps no
 * state.
 */
package xb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public final class l_2 extends v_2 {
    public static String D(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, gc.l_2 transform, int i, Object o) {
        // Qualifying with v_2 is required: l_2 extends v_2 and this static D hides the inherited
        // one, so an unqualified call would recurse into itself; the same holds for every v_2 call
        // in this class.
        return v_2.D(iterable, separator, prefix, postfix, limit, truncated, transform, i, o);
    }

    public static Object F(List list) {
        return v_2.F(list);
    }

    public static Object G(List list) {
        return v_2.G(list);
    }

    public static Comparable H(Iterable iterable) {
        return v_2.H(iterable);
    }

    public static Comparable I(Iterable iterable) {
        return v_2.I(iterable);
    }

    public static List J(Iterable iterable) {
        return v_2.J(iterable);
    }

    public static Object K(Iterable iterable) {
        return v_2.K(iterable);
    }

    public static List M(List list, mc.d_2 predicate) {
        return v_2.M(list, predicate);
    }

    public static List N(Iterable iterable, Comparator comparator) {
        return v_2.N(iterable, comparator);
    }

    public static boolean[] O(Collection collection) {
        return v_2.O(collection);
    }

    public static List Q(Iterable iterable) {
        return v_2.Q(iterable);
    }

    public static List S(Collection collection) {
        return v_2.S(collection);
    }

    public static Set T(Iterable iterable) {
        return v_2.T(iterable);
    }

    public static List b(Object obj) {
        return m_2.b(obj);
    }

    public static ArrayList c(Object... elements) {
        // Here n names the class because no variable n is in scope; the static method n declared
        // below does not interfere, but adding a field or local named n would make every n.x call
        // resolve against that variable instead.
        return n.c(elements);
    }

    public static List e() {
        return n.e();
    }

    public static mc.d_2 f(Collection collection) {
        return n.f(collection);
    }

    public static int g(List list) {
        return n.g(list);
    }

    public static List h(Object... elements) {
        return n.h(elements);
    }

    public static List i(Object... elements) {
        return n.i(elements);
    }

    public static List j(List list) {
        return n.j(list);
    }

    public static void l() {
        // Returns nothing, so only a side effect inside n.l, if any, is visible to callers.
        n.l();
    }

    public static int m(Iterable iterable, int index) {
        return o_2.m(iterable, index);
    }

    public static List n(Iterable iterable) {
        return o_2.n(iterable);
    }

    public static void o(List list, Comparator comparator) {
        r_2.o(list, comparator);
    }

    public static boolean p(Collection collection, Iterable elements) {
        return s_2.p(collection, elements);
    }

    public static boolean s(List list, gc.l_2 predicate) {
        return s_2.s(list, predicate);
    }

    public static oc.c_2 u(Iterable iterable) {
        return v_2.u(iterable);
    }

    public static double v(Iterable iterable) {
        return v_2.v(iterable);
    }

    public static boolean w(Iterable iterable, Object element) {
        return v_2.w(iterable, element);
    }

    public static List x(Iterable iterable, int size) {
        return v_2.x(iterable, size);
    }

    public static Object y(List list) {
        return v_2.y(list);
    }

    public static Object z(List list) {
        return v_2.z(list);
    }
}
