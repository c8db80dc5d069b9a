package app.assets;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

import java.util.Iterator;

import platform.Assets;

import loading.AssetContext;
import loading.AssetRequest;

import loaders.AssetResolver;
import loaders.AsyncLoader;
import loaders.FontLoader;
import loaders.TextureLoader;

import files.FileEntry;

import imaging.ImageData;

import textures.DisposableResource;

import graphics.BitmapFont;
import graphics.TextureAtlas;
import graphics.TextureRegion;

/**
 * fontData is set in getDependencies and read in loadSync, so the two must pair up for one font at
 * a time.
 */
public class BitmapFontLoader extends AsyncLoader<BitmapFont, FontLoader.FontParameter> {
	BitmapFont.BitmapFontData fontData;

	public BitmapFontLoader(AssetResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync (AssetContext assets, String assetName, FileEntry file, FontLoader.FontParameter parts) {

	}

	@Override
	public BitmapFont loadSync (AssetContext assets, String assetName, FileEntry file, FontLoader.FontParameter parts) {

		// Atlas path: one region per atlas texture, keyed by its source file name.
		if (parts != null && parts.atlasPath != null) {
			TextureAtlas atlas = assets.get(parts.atlasPath, TextureAtlas.class);
			OrderedMap<String, DisposableResource> map = new OrderedMap<>();
			Array<TextureRegion> regions = new Array<>();
			for (DisposableResource texture : atlas.getTextures()) {
				map.put(((ImageData)texture.getTextureData()).getSource().getName(), texture);
			}
			map.t().u();
			Iterator<ObjectMap.Entry<String, DisposableResource>> itr = map.iterator();
			while (itr.hasNext()) {
				ObjectMap.Entry<String, DisposableResource> texture = itr.next();
				regions.add(new TextureRegion(texture.value));
			}
			return new BitmapFont(fontData, regions, true);
		}

		int n = fontData.getImagePaths().length;
		Array<TextureRegion> regions = new Array<>(n);
		for (int i = 0; i < n; i++) {
			DisposableResource texture = assets.get(fontData.getImagePath(i), DisposableResource.class);
			regions.add(new TextureRegion(texture));
		}
		return new BitmapFont(fontData, regions, true);
	}

	@Override
	public Array<AssetRequest> getDependencies (String assetName, FileEntry file, FontLoader.FontParameter parts) {
		// Removes every ".fnt" and appends one, trimming whitespace. For example, "fonts/main.fnt
		// " becomes "fonts/main.fnt". The file is then resolved as internal, not through the
		// resolver.
		String atlasName = file.getRelativePath().replace(".fnt", "").trim();
		atlasName += ".fnt";
		file = Assets.AssetLoader.resolveInternal(atlasName);
		assetName = assetName.trim();

		Array<AssetRequest> dependencies = new Array<>();

		// Supplied font data skips parsing and requests no dependencies at all.
		if (parts != null && parts.fontData != null) {
			fontData = parts.fontData;
		} else {
			fontData = new BitmapFont.BitmapFontData(file, parts != null && parts.flip);

			if (parts != null && parts.atlasPath != null) {
				dependencies.add(new AssetRequest<>(parts.atlasPath, TextureAtlas.class));
			} else {
				// One texture is requested per font page, using filters and wrap from the
				// parameter when one is given.
				for (int i = 0, n = fontData.getImagePaths().length; i < n; i++) {
					FileEntry resolved = resolveFile(fontData.getImagePath(i));
					TextureLoader.TextureParameter textureParams = new TextureLoader.TextureParameter();
					if (parts != null) {
						textureParams.minFilter = parts.minFilter;
						textureParams.magFilter = parts.magFilter;
						textureParams.wrap = parts.wrap;
					}
					dependencies.add(new AssetRequest<>(resolved, DisposableResource.class, textureParams));
				}
			}
		}
		return dependencies;
	}
}
