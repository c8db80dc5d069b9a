package app.assets;

import app.particles.SkeletonEffects;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import loading.AssetContext;
import loading.AssetParams;
import loading.AssetRequest;

import loaders.AssetResolver;
import loaders.AsyncLoader;

import files.FileEntry;

/**
 * loadAsync builds the result into a field and loadSync hands it back and clears it. The field
 * holds one asset at a time.
 */
public class DataFileLoader extends AsyncLoader<SkeletonEffects, DataFileLoader.DataFileParameter> {
    private SkeletonEffects parsedData;

    @Override
    public void loadAsync(AssetContext assetContext, String s, FileEntry fileHandle, DataFileParameter dataFileParameter) {
        parsedData = null;
        final JsonValue jsonData = new JsonReader().parse(fileHandle.getPath());
        parsedData = new SkeletonEffects(jsonData);
    }

    @Override
    public SkeletonEffects loadSync(AssetContext assetContext, String s, FileEntry fileHandle, DataFileParameter particleEffectParameter) {
        final SkeletonEffects data = parsedData;
        parsedData = null;
        return data;
    }

    public DataFileLoader(AssetResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetRequest> getDependencies(String fileName, FileEntry file, DataFileParameter parameter) {
        // This loader requests no dependencies.
        return null;
    }

    public static class DataFileParameter extends AssetParams<SkeletonEffects> {
    }
}
