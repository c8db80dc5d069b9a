/*
 * Builds and caches tinted drawables for named atlas regions, with one cache for the game asset
 * atlas and one for the skin, each keyed by region name and color. A region with split metadata
 * becomes a nine-patch drawable, otherwise a plain region drawable, tinted with a fresh copy of
 * the requested color. The convenience getters fill one shared static color and pass it to
 * getWithColor; because each drawable gets its own color copy, later reuse of that shared color
 * does not change cached drawables.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.utils.ObjectMap;
import drawables.NinePatchDrawable;
import drawables.RegionDrawable;
import drawables.TintedDrawable;
import g2d.NinePatch;
import g2d.TextureAtlas;
import app.game.GameScreen;
import graphics.ColorConstants;
import app.ui.NamedColor;
import app.ui.Opacity;

public class SpriteCache {
    private static ObjectMap<Integer, TintedDrawable> regionCache = new ObjectMap<>();
    private static ObjectMap<Integer, String> regionKeys = new ObjectMap<>();
    private static ObjectMap<Integer, TintedDrawable> skinRegionCache = new ObjectMap<>();
    private static ObjectMap<Integer, String> skinRegionKeys = new ObjectMap<>();
    /**
     * Scratch color reused by every getter; its value matters only during the call that set it.
     */
    private static ColorConstants tempColor = new ColorConstants();


    private static TintedDrawable createRegion(String name, float r, float g, float b, float a) {
        /// prepare
        TextureAtlas.AtlasRegion atlasRegion = GameScreen.getContext().getAssets().getRegion(name);
        TintedDrawable drawable;
        // A null result is taken to mean the region has no split metadata.
        int[] splits = atlasRegion.findValue("split");

        // make split
        if (splits != null) {
            // The four split values are handed to NinePatch in the order they are stored.
            NinePatch splitRiver = new NinePatch(atlasRegion, splits[0], splits[1], splits[2], splits[3]);
            drawable = (new NinePatchDrawable(splitRiver)).tint(new ColorConstants(r, g, b, a));
        } else {
            GameScreen.getContext().getAssets().getSprite(name);
            drawable = new RegionDrawable(atlasRegion).tint(new ColorConstants(r, g, b, a));
        }

        return drawable;
    }

    private static TintedDrawable createSkinRegion(String name, float r, float g, float b, float a) {
        /// prepare
        TextureAtlas.AtlasRegion atlasRegion = GameScreen.getContext().getAssets().getSkin().getRegion(name);
        TintedDrawable drawable;
        int[] splits = atlasRegion.findValue("split");

        // make split
        if (splits != null) {
            NinePatch splitRiver = new NinePatch(atlasRegion, splits[0], splits[1], splits[2], splits[3]);
            drawable = (new NinePatchDrawable(splitRiver)).tint(new ColorConstants(r, g, b, a));
        } else {
            drawable = new RegionDrawable (atlasRegion).tint(new ColorConstants(r, g, b, a));
        }

        return drawable;
    }

    public static TintedDrawable get (String name) {
        tempColor.set(1f, 1f, 1f, Opacity.OPACITY_100.getOpacity());
        return getWithColor(name, tempColor);
    }

    public static TintedDrawable getWithColor (String name, ColorConstants color) {
        TintedDrawable drawable;
        // Integer key from computeKey; different name and color pairs can share one.
        int key = computeKey(name, color);
        // Exact identity of the entry, stored beside the drawable to tell colliding keys apart.
        String fullKey = name + ":" + color.toString();

        // A hit needs both the key and the stored full key to match; on a collision the newer pair
        // overwrites the older one, so two colliding pairs keep rebuilding each other.
        if(regionCache.containsKey(key) && fullKey.equals(regionKeys.get(key))) {
            drawable = regionCache.get(key);
        } else {
            drawable = createRegion(name, color.r, color.g, color.b, color.a);
            regionCache.put(key, drawable);
            regionKeys.put(key, fullKey);
        }

        return drawable;
    }

    public static TintedDrawable getWithTint (String name, NamedColor color) {
        // The named color's own alpha is replaced with full opacity.
        tempColor.set(color.getColor());
        tempColor.a = Opacity.OPACITY_100.getOpacity();
        return getWithColor(name, tempColor);
    }

    public static TintedDrawable getWithOpacity (String name, Opacity opacity) {
        tempColor.set(1f, 1f, 1f, opacity.getOpacity());

        return getWithColor(name, tempColor);
    }

    public static TintedDrawable getWithTintAndOpacity (String name, Opacity opacity, NamedColor color) {
        tempColor.set(color.getColor());
        tempColor.a = opacity.getOpacity();

        return getWithColor(name, tempColor);
    }

    /**
     * Same lookup as getWithColor but against the separate skin cache, so one name can be cached
     * from both sources.
     */
    public static TintedDrawable getFromSkinCache(String name, ColorConstants color) {
        TintedDrawable drawable;
        int key = computeKey(name, color);
        String fullKey = name + ":" + color.toString();

        if(skinRegionCache.containsKey(key) && fullKey.equals(skinRegionKeys.get(key))) {
            drawable = skinRegionCache.get(key);
        } else {
            drawable = createSkinRegion(name, color.r, color.g, color.b, color.a);
            skinRegionCache.put(key, drawable);
            skinRegionKeys.put(key, fullKey);
        }

        return drawable;
    }

    /**
     * Equal keys for different name/color pairs are told apart by the name and colour stored with
     * each entry.
     */
    public static int computeKey(String name, ColorConstants color) {
        // combines the region name hash with the color hash
        return 31*name.hashCode() + color.hashCode();
    }

    /**
     * Drawables and their full keys are cleared together so the two maps stay in step.
     */
    public static void clearRegions () {
        regionCache.clear();
        regionKeys.clear();
    }

    public static void clearSkinRegions () {
        skinRegionCache.clear();
        skinRegionKeys.clear();
    }
}
