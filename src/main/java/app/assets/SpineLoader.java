/*
 * Builds a GameResourceManager.SpineEntry from a Spine skeleton JSON file and its atlas, all
 * within one synchronous load call. getDependencies insists on an atlasPath and requests that
 * atlas as a NamedTextureAtlas. load then fetches the atlas, reads the skeleton data through
 * SkeletonJson, and stores the atlas, reader, skeleton data and animation state data on the entry.
 */
package app.assets;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetDescriptor;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;

import com.badlogic.gdx.files.FileHandle;

import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonData;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class SpineLoader extends SynchronousAssetLoader<GameResourceManager.SpineEntry, SpineLoader.SpineParameter> {

    public SpineLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public GameResourceManager.SpineEntry load(AssetManager assetContext, String fileName, FileHandle file, SpineParameter spineParameter) {
        // With no atlasPath, the new entry is returned without any field set here.
        GameResourceManager.SpineEntry entry = new GameResourceManager.SpineEntry();
        if (spineParameter != null && spineParameter.atlasPath != null) {
            TextureAtlas atlas = assetContext.get(spineParameter.atlasPath, TextureAtlas.class);
            entry.textureAtlas = atlas;

            // A SkeletonJson built on an atlas looks up each attachment's region in it, so a
            // region named in the JSON but absent from the atlas makes readSkeletonData throw.
            SkeletonJson binary = new SkeletonJson(atlas);
            SkeletonData skeletonFile = binary.readSkeletonData(file);
            AnimationStateData skeletonJson = new AnimationStateData(skeletonFile);


            // entry.atlas receives the SkeletonJson reader; the TextureAtlas itself is kept in
            // textureAtlas.
            entry.atlas = binary;
            // datacache holds the SkeletonData and data holds its AnimationStateData.
            entry.datacache = skeletonFile;
            entry.data = skeletonJson;
        }

        return entry;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SpineParameter spineParameter) {
        // Rejects a missing parameter or atlasPath before any loading starts.
        if (spineParameter == null || spineParameter.atlasPath == null) {
            throw new GdxRuntimeException("Spine animation must have parent atlas param set.");
        }
        Array<AssetDescriptor> dependencies = new Array<>();
        dependencies.add(new AssetDescriptor<>(spineParameter.atlasPath, NamedTextureAtlas.class));
        return dependencies;
    }

    public static class SpineParameter extends AssetLoaderParameters<GameResourceManager.SpineEntry> {
        public String atlasPath;
    }
}
