package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import contexts.ThemedContextWrapper;

import resources.Attrs;

public class ThemeUtils {

    private static final int[] themeAttrs = {
            android.R.attr.theme,
            Attrs.theme
    };

    private static final int[] overlayAttrs = {
            Attrs.themeOverlay
    };

    /**
     * Looks up android:theme and theme attributes from XML.
     *
     * @return android:theme if exists, else theme if exists, else 0
     */
    private static int resolveThemeResId(Context context, AttributeSet attrs) {
        // Index 0 of themeAttrs is android:theme and index 1 is the app theme, so the platform
        // attribute wins.
        int themeResId = 0;
        TypedArray array = context.obtainStyledAttributes(attrs, themeAttrs);

        themeResId = array.getResourceId(0, 0);

        if (themeResId == 0) {
            // If android:theme attr does not exist,
            // check for app:theme style attribute
            themeResId = array.getResourceId(1, 0);
        }

        // The TypedArray must be recycled after reading; the id is read before recycling.
        array.recycle();
        return themeResId;
    }

    /**
     * Unlike the theme lookup, this one honours the default style attribute and resource, so a
     * style can supply the overlay.
     */
    private static int resolveOverlayResId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int overlayResId = 0;

        TypedArray array = context.obtainStyledAttributes(attrs, overlayAttrs,
                defStyleAttr, defStyleRes);

        overlayResId = array.getResourceId(0, 0);

        array.recycle();
        return overlayResId;
    }

    /**
     * Wraps the incoming context with the theme overlay and applies android:theme or theme on top.
     *
     * @param context Incoming context to wrap.
     * @return Wrapped view context, if exists, else unchanged context.
     */
    public static Context wrapWithTheme(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        int overlayResId;
        int existingResId;

        overlayResId = resolveOverlayResId(context, attrs, defStyleAttr, defStyleRes);
        // Only a ThemedContextWrapper reports its theme id; any other context counts as 0.
        existingResId = context instanceof ThemedContextWrapper ? ((ThemedContextWrapper) context).getThemeResId() : 0;

        // Should there be no view theme attrs, or context is already wrapped, return the given context.
        if (overlayResId == 0 || overlayResId == existingResId) {
            return context;
        }

        ThemedContextWrapper overlayContext = new ThemedContextWrapper(context, overlayResId);

        // The explicit theme is applied after the overlay with force set, so its values override
        // the overlay's.
        int themeResId = resolveThemeResId(context, attrs);

        if (themeResId != 0) {
            overlayContext.getTheme()
                    .applyStyle(themeResId, true);
        }

        return overlayContext;
    }
}
