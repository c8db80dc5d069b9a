/*
 * Reads a ViewGroup's clip-to-padding flag through a boxed Boolean, yielding true if that box is
 * null.
 */
package app.canvas;

import android.view.ViewGroup;
import hc.Intrinsics;

public final class ViewGroupKt {
    public static final boolean isClipToPadding(ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, "<this>");
        Boolean acpObj = viewGroup.getClipToPadding();
        return acpObj == null ? true : acpObj.booleanValue();
    }
}
