/*
 * Checkbox that, at construction, applies any button tint given in its styled attributes and reads
 * a flag for theme coloring. When the flag is on, a tint list built once from three theme colors
 * is applied. This happens immediately through setUseMaterialThemeColors, or on attach if no
 * button tint is set by then. Turning the flag off clears the button tint.
 */
package app.ui.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import resources.ColorStateListUtils;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

import theme.ThemeOverlays;

import color.ThemeColorUtils;

public class MaterialCheckBox extends AppCompatCheckBox {
    private static final int defaultStyleRes;
    /**
     * State sets are matched in order, and each row lines up with the color at the same index in
     * the tint list.
     */
    private static final int[][] stateList;


    @Nullable
    private ColorStateList tintList;
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.d);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.tintList == null) {
            int[][] states = stateList;
            int[] colors = new int[states.length];
            int checkedColor = ThemeColorUtils.getColor(this, R.attr.g);
            int baseColor = ThemeColorUtils.getColor(this, R.attr.l);
            int uncheckedColor = ThemeColorUtils.getColor(this, R.attr.i);
            // The checked entry layers the checked color over the base at full strength; unchecked
            // rows use the unchecked color at 0.54 for the second set and 0.38 for the last two.
            colors[0] = ThemeColorUtils.layer(baseColor, checkedColor, 1.0F);
            colors[1] = ThemeColorUtils.layer(baseColor, uncheckedColor, 0.54F);
            colors[2] = ThemeColorUtils.layer(baseColor, uncheckedColor, 0.38F);
            colors[3] = ThemeColorUtils.layer(baseColor, uncheckedColor, 0.38F);
            this.tintList = new ColorStateList(states, colors);
        }

        return this.tintList;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checking for an existing tint lets a tint from the attributes, or one set in code, take
        // precedence over the flag.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }

    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, this.getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, null);
        }

    }

    public MaterialCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(ThemeOverlays.wrap(context, attrs, defStyleAttr, defaultStyleRes), attrs, defStyleAttr);
        // Replaces the parameter with the view's own overlay-wrapped context so attributes resolve
        // against that theme.
        context = this.getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.c3, defStyleAttr, defaultStyleRes);
        int buttonTintIndex = R.styleable.d3;
        if (attributes.hasValue(buttonTintIndex)) {
            CompoundButtonCompat.setButtonTintList(this, ColorStateListUtils.getColorStateList(context, attributes, buttonTintIndex));
        }

        this.useMaterialThemeColors = attributes.getBoolean(R.styleable.e3, false);
        attributes.recycle();
    }

    static {
        defaultStyleRes = R.style.s;
        stateList = new int[][]{{16842910, 16842912}, {16842910, -16842912}, {-16842910, 16842912}, {-16842910, -16842912}};
    }
}
