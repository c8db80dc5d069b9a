/*
 * Runs on the application thread after extraction and passes the pack and its extracted files to
 * registerMediaPack, which queues them for loading.
 */
package app.assets;

import com.badlogic.gdx.utils.Array;

class MediaPackReadyTask implements Runnable {
    final MediaPackParseTask parseTask;
    final Array entries;

    MediaPackReadyTask (MediaPackParseTask task, Array entryList) {
        parseTask = task;
        entries = entryList;
    }

    @Override
    public void run () {
        MediaPackDownloadCallback cb = parseTask.callback;
        cb.resourceManager.registerMediaPack(cb.pack, entries);
    }
}
