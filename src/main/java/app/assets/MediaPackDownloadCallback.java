/*
 * Handles a finished media pack download. On success it creates the pack's cache directory and
 * hands the bytes to the manager's worker thread for extraction. A failed download does nothing,
 * so that pack is never registered or announced.
 */
package app.assets;

import com.dralevia.digdeep.utils.NetworkUtils;
import com.dralevia.digdeep.utils.ResourcePackService;

import com.badlogic.gdx.Gdx;

class MediaPackDownloadCallback implements NetworkUtils.DataCallback {
    final GameResourceManager resourceManager;
    final ResourcePackService.ResourcePack pack;

    @Override
    public void onSuccess (byte[] data) {
        try {
            String packDir = "media-cache/" + pack.name;
            Gdx.files.local(packDir).mkdirs();
            // Once dispose2 has shut the executor down, submit throws a
            // RejectedExecutionException, which is caught and printed, and the pack is dropped.
            resourceManager.executor.submit(new MediaPackParseTask(this, data, packDir));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    MediaPackDownloadCallback (GameResourceManager manager, ResourcePackService.ResourcePack resourcePack) {
        resourceManager = manager;
        pack = resourcePack;
    }

    @Override
    public void onFailed () {
    }
}
