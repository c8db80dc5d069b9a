/*
 * Caches one drawable per material, keyed by the material's hashCode. The drawable is built from
 * the ui-mat- region named by the material id, or from ui-mat-missing when that region is absent.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import app.context.GameApp;
import com.dralevia.digdeep.data.gamedata.MaterialData;

public class MaterialImageCache {

	private static ObjectMap<Integer, Drawable> cache = new ObjectMap<>();

	public static Drawable getMaterialDrawable(MaterialData materialData) {
		int hash = materialData.hashCode();



		Drawable drawable2;

		// Materials with equal hashCode values share the drawable made for the first of them, and
		// the fallback drawable is cached too, so a missing region is not looked up again until
		// clearCache.
		if (cache.containsKey(hash)) {
			drawable2 = cache.get(hash);
		} else {
			TextureRegion textureRegion = GameApp.getInstance().getResources().getTextureRegion("ui-mat-" + materialData.getId());
			if (textureRegion == null) {
				textureRegion = GameApp.getInstance().getResources().getTextureRegion("ui-mat-missing");
			}
			TextureRegionDrawable regionDrawable = new TextureRegionDrawable(textureRegion);

			drawable2 = regionDrawable;

			cache.put(hash, drawable2);
		}

		return drawable2;
	}

	public static void clearCache(){
		cache.clear();
	}

}
