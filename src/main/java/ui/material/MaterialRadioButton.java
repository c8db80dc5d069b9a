/*
 * A radio button that takes its button tint either from a styled attribute or from a tint list
 * built from theme colors. The constructor wraps the context in a theme overlay, applies an
 * optional tint attribute, and stores a flag from the attributes. When the view is attached to a
 * window with the flag set and no tint applied yet, the theme-color tint is installed.
 * setUseMaterialThemeColors switches that tint on or off at any time.
 */
package ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import resources.ColorStateListUtils;

import com.google.android.material.R;
import com.google.android.material.internal.k_2;

import theme.ThemeOverlays;

import color.ThemeColorUtils;

public class MaterialRadioButton extends AppCompatRadioButton {
  private static final int DEF_STYLE_RES = R.style.t;

  /**
   * The four state sets are ordered enabled-checked, enabled-unchecked, disabled-checked,
   * disabled-unchecked, and the colors array built below must follow the same order.
   */
  private static final int[][] STATES = new int[][] {
    {android.R.attr.state_enabled, android.R.attr.state_checked},
    {android.R.attr.state_enabled, -android.R.attr.state_checked},
    {-android.R.attr.state_enabled, android.R.attr.state_checked},
    {-android.R.attr.state_enabled, -android.R.attr.state_checked}
  };

  @Nullable
  private ColorStateList tintList;
  private boolean useMaterialThemeColors;

  public MaterialRadioButton(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, R.attr.z );
  }

  public MaterialRadioButton(
      @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    // The overlay-wrapped context goes to super, so getContext below returns it and attributes are
    // read against the overlay theme.
    super(ThemeOverlays.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

    context = getContext();

    TypedArray a =
        k_2.h(
            context,
            attrs,
            R.styleable.g3,
            defStyleAttr,
            DEF_STYLE_RES);

    // An explicit tint attribute is applied immediately; onAttachedToWindow then leaves it in
    // place because a tint list is already set.
    if (a.hasValue(R.styleable.h3)) {
      ColorStateList buttonTintList =
          ColorStateListUtils.getColorStateList(
              context, a, R.styleable.h3);
      CompoundButtonCompat.setButtonTintList(this, buttonTintList);
    }

    useMaterialThemeColors = a.getBoolean(R.styleable.i3, false);

    a.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    if (tintList == null) {
      int[][] states = STATES;
      int colorControlNormal = ThemeColorUtils.resolveColor(this, R.attr.g);
      int colorControlActivated = ThemeColorUtils.resolveColor(this, R.attr.i);
      int colorOnSurface = ThemeColorUtils.resolveColor(this, R.attr.l);

      int[] colors = new int[states.length];
      // Each state's color comes from compositeColors of colorOnSurface with one theme color and a
      // factor: 1 with colorControlNormal for enabled-checked, 0.54 with colorControlActivated for
      // enabled-unchecked, and 0.38 for both disabled states.
      colors[0] =
          ThemeColorUtils.compositeColors(colorOnSurface, colorControlNormal, 1f);
      colors[1] =
          ThemeColorUtils.compositeColors(colorOnSurface, colorControlActivated, 0.54f);
      colors[2] =
          ThemeColorUtils.compositeColors(colorOnSurface, colorControlActivated, 0.38f);
      colors[3] =
          ThemeColorUtils.compositeColors(colorOnSurface, colorControlActivated, 0.38f);
      tintList = new ColorStateList(states, colors);
    }
    return tintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Theme colors are applied only when the flag is set and no tint exists yet, so a tint from
    // attributes or from an earlier call wins.
    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Determines whether or not this RadioButton should use Material theme colors, as defined in the
   * current theme, when drawing the button.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
    } else {
      // Turning the flag off clears any button tint, including one that came from the tint
      // attribute.
      CompoundButtonCompat.setButtonTintList(this, null);
    }
  }
}
