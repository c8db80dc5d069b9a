/*
 * Loads a libGDX texture atlas as a NamedTextureAtlas. getDependencies parses the .atlas file into
 * the atlasData field and requests one Texture per page, using that page's format, filters and
 * wrap modes. load then attaches each loaded Texture to its page and builds the atlas. atlasData
 * is shared between the two calls, so getDependencies must run first for the same file.
 */
package app.assets;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetDescriptor;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class TextureAtlasLoader extends SynchronousAssetLoader<NamedTextureAtlas, TextureAtlasLoader.TextureAtlasParameter> {
    TextureAtlas.TextureAtlasData atlasData;

    public TextureAtlasLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public NamedTextureAtlas load(AssetManager assetContext, String fileName, FileHandle file, TextureAtlasParameter param) {
        for (Iterator<TextureAtlas.TextureAtlasData.Page> it = atlasData.getPages().iterator(); it.hasNext(); ) {
            TextureAtlas.TextureAtlasData.Page page = it.next();
            // Backslashes in the page path become forward slashes, so "atlas\page1.png" becomes
            // "atlas/page1.png" and matches the name under which AssetManager registered the
            // requested texture.
            Texture texture = assetContext.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
            page.texture = texture;
        }

        return new NamedTextureAtlas(atlasData);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureAtlasParameter param) {

        // Page image paths in the atlas file are resolved relative to the folder that holds the
        // atlas file.
        FileHandle dir = file.parent();

        if (param != null) {
            // Without a parameter, flip defaults to false.
            atlasData = new TextureAtlas.TextureAtlasData(file, dir, param.flip);
        } else {
            atlasData = new TextureAtlas.TextureAtlasData(file, dir, false);
        }

        Array<AssetDescriptor> deps = new Array<>();
        for (Iterator<TextureAtlas.TextureAtlasData.Page> it = atlasData.getPages().iterator(); it.hasNext(); ) {
            TextureAtlas.TextureAtlasData.Page page = it.next();
            // Each page texture gets the format, filter and wrap settings read from the atlas file.
            TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
            params.format = page.format;
            params.minFilter = page.minFilter;
            params.magFilter = page.magFilter;
            params.wrapU = page.uWrap; params.wrapV = page.vWrap;
            deps.add(new AssetDescriptor<>(page.textureFile, Texture.class, params));
        }
        return deps;
    }

    public static class TextureAtlasParameter extends AssetLoaderParameters<NamedTextureAtlas> {
        public boolean flip = false;
    }
}
