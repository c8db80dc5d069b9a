// Stand-in for the game's server (what managers.BackendClient calls), not rebuilt: a plain server on
// loopback, on the address of the setting digdeep.backend, that answers what the game's callers read.
// Saves are kept per user id in memory and given back on load and progression check; server time is
// this machine's clock; purchase verification is always refused; analytics batches and newsletter
// sign-ups are accepted; check_for_changes hands over the claims held for the user (none unless one
// is held), once.
package com.dralevia.digdeep.headless;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendStandIn {

    private static HttpServer server;
    /** The last save posted per user id. */
    private static final Map<String, JsonValue> saves = new ConcurrentHashMap<>();
    /** Coins and crystals held for a user until check_for_changes hands them over. */
    private static final Map<String, long[]> claims = new ConcurrentHashMap<>();
    private static final Set<String> subscribers = ConcurrentHashMap.newKeySet();

    private BackendStandIn() {
    }

    /** Starts the server once, on the host and port of the given address; fails if it can't listen there. */
    public static synchronized void startOnce(String address) {
        if (server != null) return;
        URI uri = URI.create(address);
        try {
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        } catch (IOException e) {
            throw new IllegalStateException("the game server's stand-in can't listen on " + address + " (port taken?)", e);
        }
        server.createContext("/save_load/v1/save_data", ex -> {
            JsonValue save = new JsonReader().parse(body(ex));
            saves.put(save.getString("user_id"), save);
            answer(ex, 200, "result", "ok");
        });
        server.createContext("/save_load/v1/load_data", ex -> {
            JsonValue save = saves.get(query(ex).get("user_id"));
            if (save == null) answer(ex, 200, "loaded", false);
            else answer(ex, 200, "loaded", true, "saveData", save.getString("save_data"), "extraSaveData", save.getString("extra_save_data"));
        });
        server.createContext("/save_load/v1/progression_check", ex -> {
            JsonValue save = saves.get(query(ex).get("user_id"));
            if (save == null) answer(ex, 404);
            else answer(ex, 200, "level", save.getLong("level"), "coins", save.getLong("coins"),
                    "crystals", save.getLong("crystals"), "data_version", save.getLong("data_version"));
        });
        server.createContext("/save_load/v1/check_for_changes", ex -> {
            long[] held = claims.remove(query(ex).get("user_id"));
            if (held == null) answer(ex, 200, "result", "ok");
            else answer(ex, 200, "result", "ok", "coins", held[0], "crystals", held[1]);
        });
        server.createContext("/purchase_verification/v1/verify_purchase", ex -> {
            body(ex);
            answer(ex, 403, "result", "nok");
        });
        server.createContext("/api/v1/time", ex -> answer(ex, 200, "time", System.currentTimeMillis()));
        server.createContext("/event_logging/v2/log_global_event_batch", ex -> {
            body(ex);
            answer(ex, 200, "server_time", System.currentTimeMillis());
        });
        server.createContext("/api/v1/newsletter", ex -> {
            String email = new JsonReader().parse(body(ex)).getString("email", "");
            if (email.isEmpty()) answer(ex, 200, "result", "no_body");
            else answer(ex, 200, "result", subscribers.add(email) ? "ok" : "duplicate");
        });
        server.start();
    }

    /** Answers a further path on this server (the content and media servers' stand-in shares it). */
    static synchronized void serve(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** Holds a claim for a user (what the server's operators grant); the next check_for_changes hands it over. */
    public static void holdClaim(String userId, long coins, long crystals) {
        claims.merge(userId, new long[]{coins, crystals}, (a, b) -> new long[]{a[0] + b[0], a[1] + b[1]});
    }

    /** Whether an email has signed up for the newsletter. */
    public static boolean isSubscribed(String email) {
        return subscribers.contains(email);
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> values = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query == null) return values;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    /** Answers a JSON object of the given name and value pairs. */
    private static void answer(HttpExchange ex, int status, Object... pairs) throws IOException {
        JsonValue json = new JsonValue(JsonValue.ValueType.object);
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            JsonValue value = v instanceof Boolean ? new JsonValue((Boolean) v)
                    : v instanceof Long ? new JsonValue((Long) v) : new JsonValue((String) v);
            json.addChild((String) pairs[i], value);
        }
        byte[] bytes = json.toJson(JsonWriter.OutputType.json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
