/*
 * A compound button whose tint comes either from an explicit tint attribute or from a color list
 * built from the theme's control, surface and primary colors. The constructor reads both settings
 * from a theme-wrapped context. The theme-based list is applied through setUseMaterialThemeColors,
 * either when that method is called directly or on attach, if the flag was set in XML and
 * d_2.b(this) is still null.
 */
package ui.material.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.v_2;
import androidx.core.widget.d_2;

import com.google.android.material.internal.j_2;

import resources.TintResolver;

import app.attrs.ThemeAttrs;
import app.attrs.Styles;
import app.attrs.AttrIds;

import theme.ThemeUtils;
import theme2.ThemeColors;

public class ThemedTintCompoundButton extends v_2 {
    private static final int defaultStyleRes;
    private ColorStateList tintList;
    private boolean useMaterialThemeColors;
    /**
     * Rows pair by position with the colors built in getMaterialThemeColorsTintList; a negated
     * attribute id matches when that state is absent.
     */
    private static final int[][] stateList = new int[][]{
            // Enabled and checked states
            {android.R.attr.state_enabled, android.R.attr.state_checked},
            // Enabled and unchecked states
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            // Disabled and checked states
            {-android.R.attr.state_enabled, android.R.attr.state_checked},
            // Disabled and unchecked states
            {-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };


    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached; later calls return the same list even if the theme colors have
        // changed since.
        if (this.tintList == null) {

            int controlColor = ThemeColors.getViewColor(this, ThemeAttrs.controlColor);
            int surfaceColor = ThemeColors.getViewColor(this, ThemeAttrs.surfaceColor);
            int primaryColor = ThemeColors.getViewColor(this, ThemeAttrs.primaryColor);

            int[] enabledCheckedColor = new int[stateList.length];

            enabledCheckedColor[0] = ThemeColors.blendColors(primaryColor, controlColor, 1f);
            enabledCheckedColor[1] = ThemeColors.blendColors(primaryColor, surfaceColor, 0.54f);
            // Both disabled rows get the same 0.38 blend, so checked and unchecked share one color
            // when disabled.
            enabledCheckedColor[2] = ThemeColors.blendColors(primaryColor, surfaceColor, 0.38f);
            enabledCheckedColor[3] = ThemeColors.blendColors(primaryColor, surfaceColor, 0.38f);

            this.tintList = new ColorStateList(stateList, enabledCheckedColor);
        }
        return this.tintList;
    }


    public ThemedTintCompoundButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, ThemeAttrs.defaultButtonStyle);
    }

    public ThemedTintCompoundButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(ThemeUtils.wrapWithTheme(context, attributeSet, defStyleAttr, defaultStyleRes), attributeSet, defStyleAttr);
        // Re-reads the context so attributes resolve against the theme-wrapped context passed to
        // super, not the caller's.
        context = this.getContext();
        TypedArray typedArray = j_2.h(context, attributeSet, AttrIds.compoundButtonAttrs, defStyleAttr, defaultStyleRes);
        int tAttr = AttrIds.compoundButtonTint;
        if (typedArray.hasValue(tAttr)) {
            d_2.c(this, TintResolver.getColorStateList(context, typedArray, tAttr));
        }

        this.useMaterialThemeColors = typedArray.getBoolean(AttrIds.compoundButtonUseThemeColors, false);
        // Recycled once both values are read; the array must not be used after this.
        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors are applied here only when d_2.b(this) returns null, leaving anything it
        // reports in place.
        if (this.useMaterialThemeColors && d_2.b(this) == null) {
            this.setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            d_2.c(this, this.getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off passes null to d_2.c rather than restoring a tint read from
            // XML.
            d_2.c(this, null);
        }

    }

    static {
        defaultStyleRes = Styles.defaultCompoundButton;
    }
}
