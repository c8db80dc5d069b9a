package app.assets;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import com.badlogic.gdx.files.FileHandle;

public class InternalFileResolver implements FileHandleResolver {

    @Override
    public FileHandle resolve(String fileName) {
        FileHandle file = Gdx.files.internal(fileName);
        // Falls back to the local location (where the font cache is written) when no internal file exists.
        if (file.exists()) {
            return file;
        } else {
            return Gdx.files.local(fileName);
        }
    }
}
