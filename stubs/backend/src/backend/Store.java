// Part of the replacement of the app's server (stubs/backend): the server's state, the tables of seed.json and the uploaded files.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state: the tables of seed.json (each top-level array is a table of JSON rows),
 * changed in memory by the handlers, plus the files that were uploaded. The server runs every
 * handler while holding this object's lock; code outside a handler (a test) that reads or
 * changes rows does the same: {@code synchronized (Store.get()) { ... }}.
 */
public final class Store {

    /** Base of the absolute URLs of the files the server serves (/files/ from disk, /uploads/ from memory). */
    public static final String FILE_BASE = "http://api.doctor-app.example";

    private static Store instance;

    private final Path dir;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Server.Raw> uploads = new HashMap<>();

    private Store(Path dir) {
        this.dir = dir;
    }

    /** The state, once the server has loaded it. */
    public static synchronized Store get() {
        return instance;
    }

    /** Reads seed.json from dir (stubs/backend) into a fresh state. */
    static synchronized Store load(Path dir) throws IOException {
        Store store = new Store(dir);
        try (Reader in = Files.newBufferedReader(dir.resolve("seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<JsonObject> rows = new ArrayList<>();
                    for (JsonElement row : e.getValue().getAsJsonArray()) {
                        rows.add(row.getAsJsonObject());
                    }
                    store.tables.put(e.getKey(), rows);
                }
            }
        }
        instance = store;
        return store;
    }

    /** The live rows of a table (an empty table if seed.json has none). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field, read as text, equals value; null if none. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (str(row, field).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** Every row whose field, read as text, equals value, in table order. */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (str(row, field).equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Appends row, giving it the next free numeric "id" unless it has one; returns it. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            long max = 0;
            for (JsonObject r : table(table)) {
                max = Math.max(max, num(r, "id"));
            }
            row.addProperty("id", max + 1);
        }
        table(table).add(row);
        return row;
    }

    /** Keeps an uploaded file and returns its absolute URL. */
    public synchronized String putFile(Request.Upload file) {
        String name = file.filename;
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot).toLowerCase();
        String path = "/uploads/" + (uploads.size() + 1) + ext;
        uploads.put(path, Server.Raw.bytes(file.contentType, file.bytes));
        return FILE_BASE + path;
    }

    /** An uploaded file (/uploads/...) or a file of stubs/backend/files (/files/...); null if none. */
    synchronized Server.Raw file(String path) throws IOException {
        if (uploads.containsKey(path)) {
            return uploads.get(path);
        }
        if (path.startsWith("/files/")) {
            Path f = dir.resolve("files").resolve(path.substring("/files/".length())).normalize();
            if (f.startsWith(dir.resolve("files")) && Files.isRegularFile(f)) {
                return Server.Raw.bytes(Server.typeOf(f.toString()), Files.readAllBytes(f));
            }
        }
        return null;
    }

    /** The field as text; "" when absent or null. */
    public static String str(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The field as a number; 0 when absent, null or not a number. */
    public static long num(JsonObject row, String field) {
        try {
            return Long.parseLong(str(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The field as an array; empty when absent. */
    public static JsonArray list(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** MD5Util.MD51: the lower-case hex MD5 of the UTF-8 text; the form in which passwords are kept. */
    public static String md51(String plain) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
