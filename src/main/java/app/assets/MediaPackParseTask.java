/*
 * Runs on the manager's worker thread. It unpacks the downloaded zip into the pack's cache
 * directory, then posts the extracted file list to the libGDX application thread. That way
 * registerMediaPack runs on the same thread as the game loop.
 */
package app.assets;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.utils.ZipExtractor;

import com.badlogic.gdx.Gdx;

class MediaPackParseTask implements Runnable {
    final MediaPackDownloadCallback callback;
    final byte[] zipBytes;
    final String packDir;

    MediaPackParseTask (final MediaPackDownloadCallback downloadCallback, final byte[] bs, final String s) {
        callback = downloadCallback;
        zipBytes = bs;
        packDir = s;
    }

    @Override
    public void run () {
        Array<com.badlogic.gdx.files.FileHandle> entries = ZipExtractor.extractZip(zipBytes, packDir);
        Gdx.app.postRunnable(new MediaPackReadyTask(this, entries));
    }
}
