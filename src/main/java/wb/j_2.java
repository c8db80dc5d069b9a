/*
 * Static shortcuts that forward both calls straight to k_2.
 */
package wb;

public final class j_2 extends l_2 {
    public static i_2 a(gc.a_2 factory) {
        return k_2.a(factory);
    }

    public static i_2 b(m_2 mode, gc.a_2 factory) {
        return k_2.b(mode, factory);
    }
}
