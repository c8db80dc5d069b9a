package app.assets;

import platform.Assets;

import loaders.AssetResolver;

import files.FileEntry;

public class InternalFileResolver implements AssetResolver {

    @Override
    public FileEntry resolve(String fileName) {
        FileEntry file = Assets.AssetLoader.resolveInternal(fileName);
        // Falls back to the external location when no internal file exists.
        if (file.exists()) {
            return file;
        } else {
            return Assets.AssetLoader.resolveExternal(fileName);
        }
    }
}
