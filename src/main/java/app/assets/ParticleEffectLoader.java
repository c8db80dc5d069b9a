/*
 * Loads a Talos ParticleEffectDescriptor, optionally tied to a TextureAtlas. getDependencies
 * requests the atlas when atlasPath is set. loadAsync then builds the descriptor from the file and
 * that atlas, and loadSync returns the stored descriptor and clears it. The descriptor field
 * carries the result between these two calls.
 */
package app.assets;

import com.badlogic.gdx.utils.Array;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetDescriptor;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class ParticleEffectLoader extends AsynchronousAssetLoader<ParticleEffectDescriptor, ParticleEffectLoader.ParticleEffectParameter> {

    private ParticleEffectDescriptor descriptor;

    @Override
    public void loadAsync(AssetManager assetContext, String s, FileHandle fileHandle, ParticleEffectParameter particleEffectParameter) {
        // Cleared first so that a failed build cannot pass the previous effect on to loadSync.
        descriptor = null;
        // The atlas is looked up only when a parameter with atlasPath is given, matching getDependencies.
        final TextureAtlas textureAtlas = (particleEffectParameter != null && particleEffectParameter.atlasPath != null)
                ? assetContext.get(particleEffectParameter.atlasPath, TextureAtlas.class) : null;
        // When no atlas is named, null is passed as the atlas.
        descriptor = new ParticleEffectDescriptor(fileHandle, textureAtlas);
    }

    @Override
    public ParticleEffectDescriptor loadSync(AssetManager assetContext, String s, FileHandle fileHandle, ParticleEffectParameter particleEffectParameter) {
        // Hands over the result and drops the loader's own reference.
        final ParticleEffectDescriptor effectDescriptor = descriptor;
        descriptor = null;
        return effectDescriptor;
    }

    public ParticleEffectLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ParticleEffectParameter param) {
        // Returns an empty array, not null, when no atlas is named.
        Array<AssetDescriptor> deps = new Array<>();
        if(param != null && param.atlasPath != null) {
            deps.add(new AssetDescriptor<>(param.atlasPath, TextureAtlas.class));
        }
        return deps;
    }

    public static class ParticleEffectParameter extends AssetLoaderParameters<ParticleEffectDescriptor> {
        /**
         * Asset name of the TextureAtlas the effect uses; null means none.
         */
        public String atlasPath;
    }
}
