/*
 * Static facade that forwards map helpers unchanged, a, b and d to i0_2 and the rest to j0_2, so
 * callers reach both through one class. The final class holds no state, and f, g and h accept
 * their pairs as wb.o_2 varargs.
 */
package xb;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

public final class g0_2 extends k0_2 {
    public static int a(int expectedSize) {
        return i0_2.a(expectedSize);
    }

    public static Map b(wb.o_2 pair) {
        return i0_2.b(pair);
    }

    public static SortedMap d(Map map) {
        return i0_2.d(map);
    }

    public static Map e() {
        return j0_2.e();
    }

    public static HashMap f(wb.o_2... pairs) {
        return j0_2.f(pairs);
    }

    public static Map g(wb.o_2... pairs) {
        return j0_2.g(pairs);
    }

    public static Map h(wb.o_2... pairs) {
        return j0_2.h(pairs);
    }

    public static Map l(Iterable iterable) {
        return j0_2.l(iterable);
    }

    public static Map n(Map map) {
        return j0_2.n(map);
    }

    public static Map p(Map map) {
        return j0_2.p(map);
    }
}
