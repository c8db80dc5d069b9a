/*
 * Static helpers that read properties of an Android View: its foreground drawable, a
 * layout-direction code, a text identifier, its z position and a boolean tag flag. Each passes the
 * view to m_2.f with the label "<this>" before reading it.
 */
package wa;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.smartlook.sdk.wireframe.R$id;

import hc.m_2;

import app.wireframe.p_2;
import app.wireframe.q_2;

public final class b_2 {
    public static final Drawable a(View view) {
        Drawable foreground;
        FrameLayout layout;
        m_2.f(view, "<this>");
        Drawable drawable = null;
        // View.getForeground exists only from API 23; below that, or when it gives null, a
        // FrameLayout's own foreground is used, and any other view yields null.
        if (Build.VERSION.SDK_INT >= 23) {
            foreground = view.getForeground();
        } else {
            foreground = null;
        }
        if (foreground == null) {
            if (view instanceof FrameLayout) {
                layout = (FrameLayout) view;
            } else {
                layout = null;
            }
            if (layout != null) {
                drawable = layout.getForeground();
            }
        } else {
            drawable = foreground;
        }
        return drawable;
    }

    public static final int b(View view) {
        m_2.f(view, "<this>");
        // Layout direction 1 (right-to-left) maps to 2; any other value maps to 1.
        return view.getLayoutDirection() == 1 ? 2 : 1;
    }

    public static final String c(View view) {
        m_2.f(view, "<this>");
        // -1 is View.NO_ID; for it and for 0 the view's hash code is used instead.
        if (!(view.getId() == 0 || view.getId() == -1)) {
            // ids with a package part can be resolved to a resource entry name
            if ((view.getId() & ~0xffffff) != 0) {
                try {
                    p_2.a_2 companion = p_2.c;
                    return m_2.o("name_", view.getContext().getResources().getResourceEntryName(view.getId()));
                } catch (Throwable error) {
                    p_2.a_2 companion = p_2.c;
                    // A failed name lookup is passed to p_2.b and the hex id form is returned.
                    p_2.b(q_2.a(error));
                }
            }
            return m_2.o("id_0x", Integer.toHexString(view.getId()));
        }
        return m_2.o("hash_", Integer.valueOf(view.hashCode()));
    }

    public static final float d(View view) {
        Float elevation;
        m_2.f(view, "<this>");
        elevation = Float.valueOf(view.getZ());
        return elevation == null ? 0.0f : elevation.floatValue();
    }

    public static final boolean e(View view) {
        m_2.f(view, "<this>");
        return m_2.b(view.getTag(R$id.a), Boolean.TRUE);
    }
}
