/*
 * Loads a libGDX BitmapFont in two phases driven by AssetManager. getDependencies parses the .fnt
 * file into the fontData field and requests either the named TextureAtlas or one Texture per font
 * page. loadSync later reads that same fontData and builds the font from the atlas textures or
 * from the loaded page textures. Because fontData is a single field, getDependencies must run for
 * a font before its loadSync, and the loader holds only one font's data at a time.
 */
package app.assets;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

import java.util.Iterator;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.AssetDescriptor;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.glutils.FileTextureData;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BitmapFontLoader extends AsynchronousAssetLoader<BitmapFont, com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter> {
	/**
	 * Written by getDependencies and read by loadSync; it is not cleared after use.
	 */
	BitmapFont.BitmapFontData fontData;

	public BitmapFontLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	/**
	 * Does nothing: parsing happens in getDependencies and building happens in loadSync.
	 */
	@Override
	public void loadAsync (AssetManager assets, String assetName, FileHandle file, com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter parts) {

	}

	@Override
	public BitmapFont loadSync (AssetManager assets, String assetName, FileHandle file, com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter parts) {

		if (parts != null && parts.atlasName != null) {
			TextureAtlas atlas = assets.get(parts.atlasName, TextureAtlas.class);
			OrderedMap<String, Texture> map = new OrderedMap<>();
			Array<TextureRegion> regions = new Array<>();
			// Every texture of the atlas becomes a font page, keyed by its source file name, so
			// the atlas textures must be file-backed or the FileTextureData cast fails.
			for (Texture texture : atlas.getTextures()) {
				map.put(((FileTextureData)texture.getTextureData()).getFileHandle().name(), texture);
			}
			// Sorting the ordered keys makes iteration follow file-name order, which sets page
			// order; the sort is by string, so "font10.png" comes before "font2.png".
			map.orderedKeys().sort();
			Iterator<ObjectMap.Entry<String, Texture>> itr = map.iterator();
			while (itr.hasNext()) {
				ObjectMap.Entry<String, Texture> texture = itr.next();
				regions.add(new TextureRegion(texture.value));
			}
			// The final true asks the font to use integer glyph positions.
			return new BitmapFont(fontData, regions, true);
		}

		// Without an atlas, each page path in fontData is matched in index order to the Texture
		// requested for it in getDependencies.
		int n = fontData.getImagePaths().length;
		Array<TextureRegion> regions = new Array<>(n);
		for (int i = 0; i < n; i++) {
			Texture texture = assets.get(fontData.getImagePath(i), Texture.class);
			regions.add(new TextureRegion(texture));
		}
		return new BitmapFont(fontData, regions, true);
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String assetName, FileHandle file, com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter parts) {
		// Removes every ".fnt" and appends one, trimming whitespace. For example, "fonts/main.fnt
		// " becomes "fonts/main.fnt". The file is then found through the resolver.
		String atlasName = file.path().replace(".fnt", "").trim();
		atlasName += ".fnt";
		file = resolve(atlasName);
		assetName = assetName.trim();

		Array<AssetDescriptor> dependencies = new Array<>();

		// Caller-supplied BitmapFontData skips parsing and adds no dependencies.
		if (parts != null && parts.bitmapFontData != null) {
			fontData = parts.bitmapFontData;
		} else {
			// Without a parameter, flip is false.
			fontData = new BitmapFont.BitmapFontData(file, parts != null && parts.flip);

			if (parts != null && parts.atlasName != null) {
				dependencies.add(new AssetDescriptor<>(parts.atlasName, TextureAtlas.class));
			} else {
				// One texture is requested per font page, using filters and mipmaps from the
				// parameter when one is given.
				for (int i = 0, n = fontData.getImagePaths().length; i < n; i++) {
					FileHandle resolved = resolve(fontData.getImagePath(i));
					TextureLoader.TextureParameter textureParams = new TextureLoader.TextureParameter();
					if (parts != null) {
						textureParams.minFilter = parts.minFilter;
						textureParams.magFilter = parts.magFilter;
						textureParams.genMipMaps = parts.genMipMaps;
					}
					dependencies.add(new AssetDescriptor<>(resolved, Texture.class, textureParams));
				}
			}
		}
		return dependencies;
	}
}
