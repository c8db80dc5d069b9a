/*
 * Loads a SkeletonEffects asset from a JSON file. loadAsync parses the file into the parsedData
 * field, and loadSync hands that result to AssetManager and clears the field. The asset has no
 * dependencies.
 */
package app.assets;

import app.particles.SkeletonEffects;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetDescriptor;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;

import com.badlogic.gdx.files.FileHandle;

public class DataFileLoader extends AsynchronousAssetLoader<SkeletonEffects, DataFileLoader.DataFileParameter> {
    private SkeletonEffects parsedData;

    @Override
    public void loadAsync(AssetManager assetContext, String s, FileHandle fileHandle, DataFileParameter dataFileParameter) {
        // Cleared first so that a parse failure leaves no earlier result for loadSync to return.
        parsedData = null;
        final JsonValue jsonData = new JsonReader().parse(fileHandle.read());
        parsedData = new SkeletonEffects(jsonData);
    }

    @Override
    public SkeletonEffects loadSync(AssetManager assetContext, String s, FileHandle fileHandle, DataFileParameter particleEffectParameter) {
        // Returns null if loadAsync did not complete; clearing the field drops the loader's
        // reference once the result is handed over.
        final SkeletonEffects data = parsedData;
        parsedData = null;
        return data;
    }

    public DataFileLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, DataFileParameter parameter) {
        // Null tells AssetManager that there is nothing to load first.
        return null;
    }

    public static class DataFileParameter extends AssetLoaderParameters<SkeletonEffects> {
    }
}
