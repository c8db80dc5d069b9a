package app.assets;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import loading.AssetContext;
import loading.AssetParams;
import loading.AssetRequest;

import loaders.AssetResolver;
import loaders.SyncLoader;

import files.FileEntry;

import skeleton.SkeletonData;
import skeleton.SkeletonReader;
import skeleton.SkeletonSource;

import graphics.TextureAtlas;

/**
 * Builds a spine entry from a skeleton file and the atlas named in the parameter.
 */
public class SpineLoader extends SyncLoader<GameResourceManager.SpineEntry, SpineLoader.SpineParameter> {

    public SpineLoader(AssetResolver resolver) {
        super(resolver);
    }

    @Override
    public GameResourceManager.SpineEntry load(AssetContext assetContext, String fileName, FileEntry file, SpineParameter spineParameter) {
        GameResourceManager.SpineEntry entry = new GameResourceManager.SpineEntry();
        // Without an atlasPath the entry comes back with none of its fields set.
        if (spineParameter != null && spineParameter.atlasPath != null) {
            TextureAtlas atlas = assetContext.get(spineParameter.atlasPath, TextureAtlas.class);
            entry.atlas = atlas;

            SkeletonReader binary = new SkeletonReader(atlas);
            SkeletonSource skeletonFile = binary.readSource(file);
            SkeletonData skeletonJson = new SkeletonData(skeletonFile);


            entry.skeletonBinary = binary;
            // skeletonData holds the SkeletonSource and skeletonJson holds the SkeletonData.
            entry.skeletonData = skeletonFile;
            entry.skeletonJson = skeletonJson;
        }

        return entry;
    }

    @Override
    public Array<AssetRequest> getDependencies(String fileName, FileEntry file, SpineParameter spineParameter) {
        // Throws early so a spine asset never loads without its atlas.
        if (spineParameter == null || spineParameter.atlasPath == null) {
            throw new GdxRuntimeException("Spine animation must have parent atlas param set.");
        }
        Array<AssetRequest> dependencies = new Array<>();
        dependencies.add(new AssetRequest<>(spineParameter.atlasPath, NamedTextureAtlas.class));
        return dependencies;
    }

    public static class SpineParameter extends AssetParams<GameResourceManager.SpineEntry> {
        public String atlasPath;
    }
}
