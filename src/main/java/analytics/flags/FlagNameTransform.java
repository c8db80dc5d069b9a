/*
 * One shared function object, used by EventFlags, that passes its String and the name "it" to a
 * check and returns the String unchanged.
 */
package analytics.flags;

import gc.l_2;

import hc.m_2;
import hc.n;

final class FlagNameTransform extends n<CharSequence> implements l_2<String, CharSequence> {
    public static final FlagNameTransform INSTANCE;

    @Override
    public final CharSequence invoke(String it) {
        m_2.f(it, "it");
        return it;
    }

    FlagNameTransform() {
        super(1);
    }

    static {
        INSTANCE = new FlagNameTransform();
    }
}
