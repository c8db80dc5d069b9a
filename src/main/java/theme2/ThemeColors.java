package theme2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import attrs.ThemeAttributes;

import color.ColorMath;

/**
 * Utility class for handling theme-related colors and color blending in Android applications.
 * This class provides methods for resolving theme attributes, blending colors with alpha,
 * and compositing colors resolved from a context or a view.
 */
public class ThemeColors {
    /**
     * Resolves a theme attribute to get its color value
     *
     * @param context The context containing the theme
     * @param attrId The resource ID of the theme attribute
     * @param defaultColor The default color to return if attribute resolution fails
     * @return The resolved theme color or defaultColor if resolution fails
     */
    public static int resolveThemeAttr(Context context, int attrId, int defaultColor) {
        // A null TypedValue means the attribute was not found, so the caller's default is
        // returned.
        TypedValue typedValue = ThemeAttributes.resolve(context, attrId);
        // data is returned as is, so an attribute that resolves to a non-color value still comes
        // back as that raw int.
        return (typedValue != null) ? typedValue.data : defaultColor;
    }

    /**
     * Blends two colors with alpha composition
     *
     * @param destination The background color
     * @param source The color to blend on top
     * @param alpha The alpha value to apply to the source color (0.0 to 1.0)
     * @return The blended color
     */
    public static int blendColors(int destination, int source, float alpha) {
        // The source's own alpha is scaled, not replaced: alpha 0.5 on a source with alpha 200
        // gives round(100.0) = 100.
        int blendAlpha = Color.alpha(source);
        int newAlpha = ColorMath.setAlphaComponent(source, Math.round(blendAlpha * alpha));
        // The source is composited over the destination once its alpha has been scaled.
        return withAlpha(destination, newAlpha);
    }

    /**
     * Blends two colors resolved from a View's theme with alpha composition
     *
     * @param view The View whose theme holds the color attributes
     * @param destinationColorId Attribute ID of the background color
     * @param sourceColorId Attribute ID of the color to blend on top
     * @param alpha The alpha value to apply to the source color (0.0 to 1.0)
     * @return The blended color
     */
    public static int blendViewColors(View view, int destinationColorId, int sourceColorId, float alpha) {
        // Each lookup throws if its attribute cannot be resolved on the view's theme, so no
        // default color is ever blended.
        final int destinationColor = getViewColor(view, destinationColorId);
        final int sourceColor = getViewColor(view, sourceColorId);
        return blendColors(destinationColor, sourceColor, alpha);
    }

    /**
     * Resolves a color attribute from the context's theme
     *
     * @param context The context containing the theme
     * @param colorId The attribute ID of the color
     * @param errorMessage Text passed on to the attribute lookup
     * @return The color value
     */
    public static int getColorResource(Context context, int colorId, String errorMessage) {
        return ThemeAttributes.resolveOrThrow(context, colorId, errorMessage);
    }

    /**
     * Resolves a color attribute from a View's theme
     *
     * @param view The View whose theme holds the color attribute
     * @param colorId The attribute ID of the color
     * @return The color value
     */
    public static int getViewColor(View view, int colorId) {
        return ThemeAttributes.resolveOrThrowForView(view, colorId);
    }

    /**
     * Unlike getViewColor, this falls back to defaultColor instead of throwing when the attribute
     * is missing.
     */
    public static int getViewThemeColor(View view, int attributeId, int defaultColor) {
        return resolveThemeAttr(view.getContext(), attributeId, defaultColor);
    }

    public static int withAlpha(int color, int alpha) {
        // The argument order puts the first argument over the second, so the color passed as alpha
        // is drawn on top of color.
        return ColorMath.compositeColors(alpha, color);
    }

}
