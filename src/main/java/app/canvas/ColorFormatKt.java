/*
 * Formats a color as lowercase six-digit hex without alpha: 0x80FF0000 gives #ff0000.
 */
package app.canvas;

import hc.m_2;

public final class ColorFormatKt {
    public static final String toHexString(int argb) {
        String format = String.format("#%06x", Integer.valueOf(argb & 16777215));
        m_2.e(format, "format(this, *args)");
        return format;
    }
}
