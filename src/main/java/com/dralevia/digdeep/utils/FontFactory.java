/*
 * Builds tinted drawables from named atlas regions and caches them by region name and tint colour.
 * Each public getter writes the requested colour and opacity into the one shared tintColor and
 * passes it to getCachedFont, which calls createFont only on a miss. Regions that carry split
 * values become nine-patches, and all others become plain texture-region drawables. The Alt pair
 * does the same against the splash atlas with its own two maps. The clear methods empty one pair
 * of maps, so later lookups rebuild from the atlas.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import app.context.GameApp;
import app.reward.ColorPalette;
import app.reward.Opacity;

public class FontFactory {

	/**
	 * Drawables stored by computeKey value; fontKeys holds, under the same key, the name:colour
	 * string that tells apart names and colours whose keys collide.
	 */
	private static ObjectMap<Integer, Drawable> fonts = new ObjectMap<Integer, Drawable>();
	private static ObjectMap<Integer, String> fontKeys = new ObjectMap<Integer, String>();
	/**
	 * Scratch colour overwritten by every getter call, so no new Color is created per lookup.
	 */
	private static Color tintColor = new Color();
	private static ObjectMap<Integer, Drawable> altFonts = new ObjectMap<Integer, Drawable>();
	private static ObjectMap<Integer, String> altFontKeys = new ObjectMap<Integer, String>();


	private static Drawable createFont (String fontName, float r, float g, float b, float a) {
		TextureAtlas.AtlasRegion atlasRegion = GameApp.getInstance().getResources().getTextureRegion(fontName);

		// findValue gives the atlas split entry as left, right, top, bottom, or null when the
		// region has none.
		int[] splits = atlasRegion.findValue("split");
		if (splits != null) {
			int left = splits[0];
			int right = splits[1];
			int top = splits[2];
			int bottom = splits[3];
			NinePatch ninePatch = new NinePatch(atlasRegion, left, right, top, bottom);
			// Each drawable gets its own new Color built from the components, so later writes to
			// tintColor do not reach it.
			return new NinePatchDrawable(ninePatch).tint(new Color(r, g, b, a));
		}

		GameApp.getInstance().getResources().getTextureRegion(fontName);

		return new TextureRegionDrawable(atlasRegion).tint(new Color(r, g, b, a));
	}

	private static Drawable createFontAlt (String fontName, float r, float g, float b, float a) {
		TextureAtlas.AtlasRegion atlasRegion = GameApp.getInstance().getResources().getSplashAtlas().findRegion(fontName);

		int[] splits = atlasRegion.findValue("split");
		if (splits != null) {
			int left = splits[0];
			int right = splits[1];
			int top = splits[2];
			int bottom = splits[3];
			NinePatch ninePatch = new NinePatch(atlasRegion, left, right, top, bottom);
			return new NinePatchDrawable(ninePatch).tint(new Color(r, g, b, a));
		}

		return new TextureRegionDrawable(atlasRegion).tint(new Color(r, g, b, a));
	}

	public static Drawable getFont (String fontName) {
		// White keeps the region's own colours, so only full opacity is applied.
		tintColor.set(1, 1, 1, Opacity.OPACITY_100.getValue());
		return getCachedFont(fontName, tintColor);
	}


	public static Drawable getFontWithColor (String fontName, ColorPalette color) {
		tintColor.set(color.getColor());
		tintColor.a = Opacity.OPACITY_100.getValue();
		return getCachedFont(fontName, tintColor);
	}


	public static Drawable getFontWithOpacity (String fontName, Opacity opacity) {
		tintColor.set(1, 1, 1, opacity.getValue());
		return getCachedFont(fontName, tintColor);
	}


	public static Drawable getFontWithColorAndOpacity (String fontName, Opacity opacity, ColorPalette color) {
		tintColor.set(color.getColor());
		tintColor.a = opacity.getValue();
		return getCachedFont(fontName, tintColor);
	}

	/**
	 * The lookup goes by the int key, checked against the name and colour it was stored for. The
	 * colour passed in is read for its values and never stored.
	 */
	public static Drawable getCachedFont (String fontName, Color color) {
		int hash = computeKey(fontName, color);
		String fullKey = fontName + ":" + color.toString();

		Drawable figure;
		// A colliding key whose stored name:colour string differs counts as a miss, and the new
		// drawable then replaces the old one under that key.
		if (fonts.containsKey(hash) && fullKey.equals(fontKeys.get(hash))) {
			figure = fonts.get(hash);
		} else {
			figure = createFont(fontName, color.r, color.g, color.b, color.a);
			fonts.put(hash, figure);
			fontKeys.put(hash, fullKey);
		}

		return figure;
	}

	public static Drawable getCachedFontAlt (String fontName, Color color) {
		int hash = computeKey(fontName, color);
		String fullKey = fontName + ":" + color.toString();

		Drawable figure;
		if (altFonts.containsKey(hash) && fullKey.equals(altFontKeys.get(hash))) {
			figure = altFonts.get(hash);
		} else {
			figure = createFontAlt(fontName, color.r, color.g, color.b, color.a);
			altFonts.put(hash, figure);
			altFontKeys.put(hash, fullKey);
		}

		return figure;
	}

	public static int computeKey (String fontName, Color color) {
		// Example: a name hash h and a colour hash c give h * 31 + c; int overflow wraps, and the
		// result is only a bucket that the caller checks against the full string.
		int hash = fontName.hashCode() * 31 + color.hashCode();
		return hash;
	}

	/**
	 * Drops the cached drawables, so the next request builds them again from the atlas.
	 */
	public static void clearFonts(){
		fonts.clear();
		fontKeys.clear();
	}
	public static void clearAltFonts(){
		altFonts.clear();
		altFontKeys.clear();
	}

}
