/*
 * Static facade whose only method forwards a palette to c0_2.a unchanged.
 */
package xb;

import java.util.Map;

public final class b0_2 extends d0_2 {
    public static Map a(a0_2 palette) {
        return c0_2.a(palette);
    }
}
