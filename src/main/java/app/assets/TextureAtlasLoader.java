package app.assets;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

import loading.AssetContext;
import loading.AssetParams;
import loading.AssetRequest;

import loaders.AssetResolver;
import loaders.SyncLoader;
import loaders.TextureLoader;

import files.FileEntry;

import textures.DisposableResource;

import graphics.TextureAtlas;

/**
 * atlasData is parsed in getDependencies and consumed in load, so calls must pair up for one atlas
 * at a time.
 */
public class TextureAtlasLoader extends SyncLoader<NamedTextureAtlas, TextureAtlasLoader.TextureAtlasParameter> {
    TextureAtlas.AtlasData atlasData;

    public TextureAtlasLoader(AssetResolver resolver) {
        super(resolver);
    }

    @Override
    public NamedTextureAtlas load(AssetContext assetContext, String fileName, FileEntry file, TextureAtlasParameter param) {
        for (Iterator<TextureAtlas.AtlasData.AtlasPage> it = atlasData.getPages().iterator(); it.hasNext(); ) {
            TextureAtlas.AtlasData.AtlasPage page = it.next();
            // Backslashes become forward slashes so the page is looked up by a slash path. For
            // example, "ui\\page.png" becomes "ui/page.png".
            DisposableResource texture = assetContext.get(page.file.getRelativePath().replaceAll("\\\\", "/"), DisposableResource.class);
            page.texture = texture;
        }

        NamedTextureAtlas atlas = new NamedTextureAtlas(atlasData);
        return atlas;
    }

    @Override
    public Array<AssetRequest> getDependencies(String fileName, FileEntry file, TextureAtlasParameter param) {

        FileEntry dir = file.getParent();

        // Without a parameter, the atlas is read unflipped.
        if (param != null) {
            atlasData = new TextureAtlas.AtlasData(file, dir, param.flip);
        } else {
            atlasData = new TextureAtlas.AtlasData(file, dir, false);
        }

        Array<AssetRequest> deps = new Array<>();
        for (Iterator<TextureAtlas.AtlasData.AtlasPage> it = atlasData.getPages().iterator(); it.hasNext(); ) {
            TextureAtlas.AtlasData.AtlasPage page = it.next();
            // Each page texture gets the flip, filter and wrap settings read from the atlas file.
            TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
            params.flip = page.flip;
            params.minFilter = page.minFilter;
            params.magFilter = page.magFilter;
            params.wrap = page.wrap;
            deps.add(new AssetRequest<>(page.file, DisposableResource.class, params));
        }
        return deps;
    }

    public static class TextureAtlasParameter extends AssetParams<NamedTextureAtlas> {
        public boolean flip = false;
    }
}
