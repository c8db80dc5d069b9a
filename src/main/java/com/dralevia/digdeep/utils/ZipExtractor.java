package com.dralevia.digdeep.utils;

import com.badlogic.gdx.utils.Array;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    /**
     * Writes every file entry flat into outputDirectory, dropping folder paths. Same-named files
     * from different folders therefore overwrite each other. Directories and macOS metadata are
     * skipped. On IOException the files written so far are returned.
     */
    public static Array<com.badlogic.gdx.files.FileHandle> extractZip(byte[] data, String outputDirectory) {
        Array<com.badlogic.gdx.files.FileHandle> outputFiles = new Array<>();
        int len;
        byte[] buffer = new byte[1024];
        try {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));

            ZipEntry ze = null;
            while ((ze = zip.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    continue;
                }
                String name = ze.getName();
                if (name.contains("__MACOSX")) {
                    continue;
                }
                if (name.contains("DS_Store")) {
                    continue;
                }
                // For example, "a/b/icon.png" gives base "icon" and extension "png". A name
                // without a dot throws, and that exception is not caught here.
                int index = name.lastIndexOf(".");
                String base = name.substring(0, index);
                index = name.lastIndexOf("/");
                base = base.substring(index + 1);
                String extension = name.substring(name.lastIndexOf(".") + 1);
                String finalName = outputDirectory + File.separator + base + "." + extension;
                com.badlogic.gdx.files.FileHandle entry = com.badlogic.gdx.Gdx.files.local(finalName);

                FileOutputStream fos = new FileOutputStream(entry.file());
                // read stops at the end of the current entry, so each file gets only its own
                // bytes.
                while ((len = zip.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.close();

                outputFiles.add(entry);
            }
            zip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputFiles;
    }

}
