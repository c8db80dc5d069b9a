/*
 * Returns one shared drawable per material, loaded from the sprite named ui-mat- plus the material
 * id and kept in a static cache until clearCache is called.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import drawables.RegionDrawable;
import drawables.TintedDrawable;
import g2d.Sprite;
import app.game.GameScreen;

public class MaterialDrawables {
    private static ObjectMap<Integer, TintedDrawable> cache = new ObjectMap<>();

    public static TintedDrawable getDrawable(MaterialData data) {
        // Entries are keyed by the material's hashCode, so materials with equal hash codes receive
        // the same drawable.
        final int hashCode = data.hashCode();

        if(cache.containsKey(hashCode)) {
            return cache.get(hashCode);
        }

        Sprite regionName = GameScreen.getContext().getAssets().getSprite("ui-mat-" + data.getId());

        // A material without its own sprite gets the ui-mat-missing sprite, and that fallback is
        // cached too.
        if(regionName == null) {
            regionName = GameScreen.getContext().getAssets().getSprite("ui-mat-missing");
        }

        TintedDrawable result = new RegionDrawable(regionName);

        cache.put(hashCode, result);

        return result;
    }

    public static void clearCache() {
        cache.clear();
    }
}
