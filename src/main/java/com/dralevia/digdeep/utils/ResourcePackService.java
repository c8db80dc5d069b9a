/*
 * Fetches a JSON list of resource packs over HTTP and hands each requested pack name to the
 * resource manager, telling it whether the cached copy is outdated. request queues names; the
 * first call made with no fetch in flight before loading starts fetchResources. The response is
 * parsed on the network thread, and onLoaded runs on the application thread through postRunnable,
 * where it stores the packs, sets loaded and drains the queue. A failed or non-2xx fetch posts a
 * reset of requested so a later request fetches again.
 */
package com.dralevia.digdeep.utils;

import app.context.GameApp;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;

import java.util.Objects;

/**
 * Hands requested pack names to the resource manager once the remote pack list is known. Each name
 * is handled at most once for the life of the service, and the list is fetched again only after a failed fetch.
 */
public class ResourcePackService {
    /**
     * Pack name to pack from the remote list; a later entry with the same name overwrites an
     * earlier one.
     */
    private ObjectMap<String, ResourcePack> packs;

    /**
     * Names waiting to be handled; emptied at the end of each processPending.
     */
    private ObjectSet<String> pending;
    /**
     * Names already handled, including names absent from the remote list, so those are not looked
     * at again.
     */
    private ObjectSet<String> processed;
    /**
     * Set when a fetch starts and cleared only by onFetchFailed, so it also stays set after a
     * successful load.
     */
    private boolean requested;

    private boolean loaded;

    public ResourcePackService () {
        pending = new ObjectSet<>();
        processed = new ObjectSet<>();
        packs = new ObjectMap<>();
    }

    private void processPending () {
        for (String name : pending) {
            if (processed.contains(name)) {
                continue;
            }
            processed.add(name);

            if (packs.containsKey(name)) {
                ResourcePack pack = packs.get(name);

                // The flag given to loadMediaPack is the negation of needsUpdate: false when the
                // local copy is missing or older, true otherwise.
                if (needsUpdate(pack)) {
                    GameApp.getInstance().getResources().loadMediaPack(pack, false);
                } else {
                    GameApp.getInstance().getResources().loadMediaPack(pack, true);
                }
            }
        }

        // Cleared after the loop, so names not in the remote list are dropped rather than retried.
        pending.clear();
    }

    private void fetchResources () {
        com.badlogic.gdx.Net.HttpRequest httpRequest = new com.badlogic.gdx.Net.HttpRequest("GET");

        // The content server; the setting digdeep.content points it elsewhere (tests and runs here: this machine).
        httpRequest.setUrl(System.getProperty("digdeep.content", "https://content.example") + "/resources.json");

        com.badlogic.gdx.Gdx.net.sendHttpRequest(httpRequest, new com.badlogic.gdx.Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(com.badlogic.gdx.Net.HttpResponse httpResponse) {
                int status = httpResponse.getStatus().getStatusCode();
                if (status < 200 || status >= 300) {
                    onFetchFailed();
                    return;
                }

                final Array<ResourcePack> packs = new Array<>();

                // Expects a root object whose members are categories, each holding pack objects
                // with name, version and resourcePath. Example:
                // {"tools":[{"name":"drill","version":"1.2","resourcePath":"packs/drill"}]} yields
                // one pack with category "tools".
                JsonValue root = new JsonReader().parse(httpResponse.getResultAsString());
                for (JsonValue categoryRoot : root) {
                    String category = categoryRoot.name;
                    for (JsonValue leaf : categoryRoot) {

                        ResourcePack resourcePack = new ResourcePack();
                        resourcePack.category = category;
                        resourcePack.name = leaf.getString("name");
                        resourcePack.version = leaf.getString("version");
                        resourcePack.resourcePath = leaf.getString("resourcePath");

                        packs.add(resourcePack);
                    }
                }

                // Parsing stays on the network thread; the pack map and flags are only changed on
                // the application thread.
                com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onLoaded(packs);
                    }
                });

            }

            @Override
            public void failed(Throwable throwable) {
                onFetchFailed();
            }

            @Override
            public void cancelled() {

            }
        });
    }

    private void onFetchFailed () {
        // Posted like onLoaded, so requested is reset on the same thread that reads it.
        com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                requested = false;
            }
        });
    }

    /**
     * Reads media-cache/<packName>/version.json from local storage; Json fills the public fields
     * by name, and null means no local copy.
     */
    private ResourcePack readVersion (String packName) {
        String path = "media-cache/"+packName+"/version.json";
        com.badlogic.gdx.files.FileHandle fileEntry = com.badlogic.gdx.Gdx.files.local(path);

        if (fileEntry.exists()) {
            return new Json().fromJson(ResourcePack.class, fileEntry.readString());
        }

        return null;
    }

    /**
     * A missing local version file counts as needing an update; otherwise the remote version must
     * be after the local one.
     */
    private boolean needsUpdate (ResourcePack pack) {
        ResourcePack local = readVersion(pack.name);
        if (local == null) {
            return true;
        }
        return pack.isNewerThan(local);
    }

    private void onLoaded(Array<ResourcePack> packs) {
        for (ResourcePack pack : packs) {
            this.packs.put(pack.name, pack);
        }
        loaded = true;
        processPending();
    }

    /**
     * Before loading, only a call with no fetch in flight starts one. Other calls just queue their names.
     */
    public void request(String packName) {
        // Once loaded, each request is handled immediately, and a name seen before is skipped
        // through processed.
        if (loaded) {
            pending.add(packName);
            processPending();
        } else {
            pending.add(packName);
            if (!requested) {
                fetchResources();
                requested = true;
            }
        }
    }

    /**
     * Public fields let Json fill the pack from version.json by field name. Equality covers all
     * four fields.
     */
    public static class ResourcePack {
        /**
         * Both version strings are parsed into Version objects, and only a strictly later remote
         * version gives true.
         */
        public boolean isNewerThan(ResourcePack other) {
            Version thisVersion = new Version(version);
            Version otherVersion = new Version(other.version);

            return thisVersion.isAfter(otherVersion);
        }

        public String name;
        public String category;
        public String resourcePath;
        public String version;

        public String getName() {
            return name;
        }

        public String getCategory() {
            return category;
        }

        public String getResourcePath() {
            return resourcePath;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ResourcePack)) return false;
            ResourcePack other = (ResourcePack) o;
            return Objects.equals(name, other.name) && Objects.equals(category, other.category)
                    && Objects.equals(resourcePath, other.resourcePath) && Objects.equals(version, other.version);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, category, resourcePath, version);
        }

        @Override
        public String toString() {
            return "ResourcePackService.ResourcePack(name=" + name + ", category=" + category
                    + ", resourcePath=" + resourcePath + ", version=" + version + ")";
        }
    }
}
