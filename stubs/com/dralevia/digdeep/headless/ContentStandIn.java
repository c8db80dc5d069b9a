// Stand-in for the game's content and media servers (what ResourcePackService and
// GameResourceManager.loadMediaPack fetch), not rebuilt: two paths on the game server's stand-in, at
// the addresses of the settings digdeep.content and digdeep.media. The content path answers the pack
// list (resources.json: one category, "offers", with an entry for each media pack that
// data/offers.json names); the media path answers a pack's archive (<pack>.zip): the files kept beside
// this stand-in in the folder of the pack's name (its atlas and a solid image) and the pack's
// placeholder skeleton, written here in Spine 4.0's binary form (<pack>.skel). Downloads are counted.
package com.dralevia.digdeep.headless;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ContentStandIn {

    /** The game's offers, which name their media packs. */
    private static final File OFFERS = new File("src/main/assets/data/offers.json");
    /** The packs' files, a folder each, beside this stand-in. */
    private static final File PACKS = new File("stubs/com/dralevia/digdeep/headless");
    /** The pack list's only version: a pack once in media-cache stays current. */
    private static final String VERSION = "1.0.0";

    /** Where the skeleton's label and button bones sit on the card (x, y from its bottom middle). */
    private static final Object[][] BONES = {
            {"price_label", 0f, 70f}, {"time_label", 150f, 660f}, {"ribbon_label", 0f, 580f},
            {"value_label", 0f, 480f}, {"gem_label", -130f, 280f}, {"coin_label", 130f, 280f},
            {"info_button", -200f, 660f}};
    private static final float WIDTH = 560, HEIGHT = 720;

    private static boolean started;
    private static final Map<String, Integer> downloads = new ConcurrentHashMap<>();

    private ContentStandIn() {
    }

    /** Answers on the game server's stand-in, at the paths of the two addresses; it must be started. */
    public static synchronized void startOnce(String content, String media) {
        if (started) return;
        started = true;
        BackendStandIn.serve(URI.create(content).getPath() + "/resources.json", ContentStandIn::list);
        String mediaPath = URI.create(media).getPath();
        BackendStandIn.serve(mediaPath, ex -> archive(ex, ex.getRequestURI().getPath().substring(mediaPath.length())));
    }

    /** How many times a pack's archive has been downloaded. */
    public static int downloads(String pack) {
        return downloads.getOrDefault(pack, 0);
    }

    private static void list(HttpExchange ex) throws IOException {
        JsonValue offers = new JsonValue(JsonValue.ValueType.array);
        Set<String> named = new LinkedHashSet<>();
        for (JsonValue offer : new JsonReader().parse(Files.readString(OFFERS.toPath()))) named.add(offer.getString("mediaPack"));
        for (String pack : named) {
            JsonValue entry = new JsonValue(JsonValue.ValueType.object);
            entry.addChild("name", new JsonValue(pack));
            entry.addChild("version", new JsonValue(VERSION));
            entry.addChild("resourcePath", new JsonValue(pack + ".zip"));
            offers.addChild(entry);
        }
        JsonValue root = new JsonValue(JsonValue.ValueType.object);
        root.addChild("offers", offers);
        send(ex, 200, root.toJson(JsonWriter.OutputType.json).getBytes(StandardCharsets.UTF_8));
    }

    private static void archive(HttpExchange ex, String file) throws IOException {
        String pack = file.endsWith(".zip") ? file.substring(0, file.length() - 4) : file;
        File[] files = new File(PACKS, pack).listFiles();
        if (pack.isEmpty() || files == null) {
            send(ex, 404, new byte[0]);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File f : files) {
                zip.putNextEntry(new ZipEntry(pack + "/" + f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
            }
            zip.putNextEntry(new ZipEntry(pack + "/" + pack + ".skel"));
            zip.write(skeleton());
        }
        downloads.merge(pack, 1, Integer::sum);
        send(ex, 200, bytes.toByteArray());
    }

    /**
     * The placeholder skeleton as spine-libgdx 4.0's SkeletonBinary reads it: a root bone with the
     * card's label and button bones, a "card" slot showing the atlas's "card" region over the card, a
     * "box" slot whose bounding box gives the card its size, and an "idle" animation of one still second.
     */
    private static byte[] skeleton() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(0);                               // no hash
        string(out, "4.0.64");
        for (float f : new float[]{-WIDTH / 2, 0, WIDTH, HEIGHT}) out.writeFloat(f);
        out.writeBoolean(false);                        // no nonessential data
        count(out, 2);                                  // the strings referred to: 1 "card", 2 "box"
        string(out, "card");
        string(out, "box");

        count(out, 1 + BONES.length);
        bone(out, "root", -1, 0, 0);
        for (Object[] b : BONES) bone(out, (String) b[0], 0, (Float) b[1], (Float) b[2]);

        count(out, 2);                                  // slots: card, box, both on the root
        for (int ref = 1; ref <= 2; ref++) {
            string(out, ref == 1 ? "card" : "box");
            count(out, 0);
            out.writeInt(0xffffffff);                   // white
            out.writeInt(-1);                           // no dark colour
            count(out, ref);                            // its attachment
            count(out, 0);                              // normal blending
        }
        count(out, 0);                                  // no ik,
        count(out, 0);                                  // transform
        count(out, 0);                                  // or path constraints

        count(out, 2);                                  // the default skin: two slots
        count(out, 0);                                  // slot card: its region over the card
        count(out, 1);
        count(out, 1);
        count(out, 0);                                  // named as in the skin
        out.writeByte(0);                               // region
        count(out, 0);                                  // its path is its name
        for (float f : new float[]{0, 0, HEIGHT / 2, 1, 1, WIDTH, HEIGHT}) out.writeFloat(f);   // rotation, x, y, scale, size
        out.writeInt(0xffffffff);
        count(out, 1);                                  // slot box: its bounding box
        count(out, 1);
        count(out, 2);
        count(out, 0);
        out.writeByte(1);                               // bounding box
        count(out, 4);
        out.writeBoolean(false);                        // unweighted vertices
        for (float f : new float[]{-WIDTH / 2, 0, WIDTH / 2, 0, WIDTH / 2, HEIGHT, -WIDTH / 2, HEIGHT}) out.writeFloat(f);

        count(out, 0);                                  // no other skins
        count(out, 0);                                  // no events
        count(out, 1);                                  // one animation
        string(out, "idle");
        count(out, 1);                                  // one timeline
        count(out, 0);                                  // no slot timelines
        count(out, 1);                                  // bone timelines: the root's rotation, still
        count(out, 0);
        count(out, 1);
        out.writeByte(0);                               // rotate
        count(out, 2);                                  // two frames
        count(out, 0);                                  // no bezier curves
        out.writeFloat(0);
        out.writeFloat(0);
        out.writeFloat(1);
        out.writeFloat(0);
        out.writeByte(0);                               // linear
        for (int i = 0; i < 6; i++) count(out, 0);      // no ik, transform, path, deform, draw order or event timelines
        return bytes.toByteArray();
    }

    private static void bone(DataOutputStream out, String name, int parent, float x, float y) throws IOException {
        string(out, name);
        if (parent >= 0) count(out, parent);
        for (float f : new float[]{0, x, y, 1, 1, 0, 0, 0}) out.writeFloat(f);   // rotation, x, y, scale, shear, length
        count(out, 0);                                  // normal transform
        out.writeBoolean(false);                        // in every skin
    }

    /** A small count or index as the reader's positive variable-length int (one byte below 128). */
    private static void count(DataOutputStream out, int n) throws IOException {
        out.writeByte(n);
    }

    /** An ASCII string as the reader takes it: its length plus one, then its bytes. */
    private static void string(DataOutputStream out, String s) throws IOException {
        count(out, s.length() + 1);
        out.writeBytes(s);
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
