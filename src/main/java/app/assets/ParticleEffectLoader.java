package app.assets;

import com.badlogic.gdx.utils.Array;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;

import loading.AssetContext;
import loading.AssetParams;
import loading.AssetRequest;

import loaders.AssetResolver;
import loaders.AsyncLoader;

import files.FileEntry;

import graphics.TextureAtlas;

/**
 * loadAsync stores the descriptor in a field and loadSync returns it and clears it. The field
 * holds one effect at a time.
 */
public class ParticleEffectLoader extends AsyncLoader<ParticleEffectDescriptor, ParticleEffectLoader.ParticleEffectParameter> {

    private ParticleEffectDescriptor descriptor;

    @Override
    public void loadAsync(AssetContext assetContext, String s, FileEntry fileHandle, ParticleEffectParameter particleEffectParameter) {
        descriptor = null;
        // Requires a parameter with atlasPath set. getDependencies accepts a missing one, but this
        // line reads it directly.
        final TextureAtlas textureAtlas = assetContext.get(particleEffectParameter.atlasPath, TextureAtlas.class);
        descriptor = new ParticleEffectDescriptor(fileHandle, textureAtlas);
    }

    @Override
    public ParticleEffectDescriptor loadSync(AssetContext assetContext, String s, FileEntry fileHandle, ParticleEffectParameter particleEffectParameter) {
        final ParticleEffectDescriptor effectDescriptor = descriptor;
        descriptor = null;
        return effectDescriptor;
    }

    public ParticleEffectLoader(AssetResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetRequest> getDependencies(String fileName, FileEntry file, ParticleEffectParameter param) {
        Array<AssetRequest> deps = new Array<>();
        // The atlas is requested only when a path is given.
        if(param != null && param.atlasPath != null) {
            deps.add(new AssetRequest<>(param.atlasPath, TextureAtlas.class));
        }
        return deps;
    }

    public static class ParticleEffectParameter extends AssetParams<ParticleEffectDescriptor> {
        public String atlasPath;
    }
}
