// Stand-in for the cloud's note service (the app's NoteApi paths under api/note/): each user's notes in memory.
package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * One store per CloudServer ({@link #of}). Serves
 * POST /api/note/queryNote {userId, pageNum (from 1), pageSize} → {code, message, hasNextPage, notes:[…]}
 * (newest first; a note: uuid, title, content, type, url, thumbnail, videoUrl, videoImage, createTime,
 * updateTime) and GET /api/note/removeNote/{uuid} → "ok" (404 when unknown). With the service switched off
 * ({@link #setEnabled}) every note path answers 404.
 */
public class NoteStore {
    private static final Map<CloudServer, NoteStore> STORES = new WeakHashMap<>();

    public static class Note {
        public String uuid, title, content, url, thumbnail, videoUrl, videoImage;
        public int type;
        public long createTime, updateTime;
    }

    private final Map<String, List<Note>> notes = new LinkedHashMap<>();
    private final List<String> removed = Collections.synchronizedList(new ArrayList<>());
    private final List<Integer> pagesAsked = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean enabled = true;

    public static NoteStore of(CloudServer server) {
        synchronized (STORES) {
            return STORES.computeIfAbsent(server, s -> new NoteStore());
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Adds a note for the user; createTime orders the pages (newest first). */
    public synchronized Note add(String userId, int type, String title, String content, String url, long createTime) {
        Note n = new Note();
        n.uuid = UUID.randomUUID().toString();
        n.type = type;
        n.title = title;
        n.content = content;
        n.url = url;
        n.createTime = createTime;
        n.updateTime = createTime;
        List<Note> list = notes.computeIfAbsent(userId, k -> new ArrayList<>());
        list.add(n);
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return n;
    }

    public synchronized List<Note> notes(String userId) {
        return new ArrayList<>(notes.getOrDefault(userId, Collections.emptyList()));
    }

    /** pageNum of every queryNote, in order. */
    public List<Integer> pagesAsked() {
        return new ArrayList<>(pagesAsked);
    }

    /** uuids removed through removeNote, in order. */
    public List<String> removed() {
        return new ArrayList<>(removed);
    }

    int handle(HttpExchange ex, String method, String path) throws IOException {
        if (!enabled) return send(ex, 404, "text/plain", "note service not enabled");
        if (path.equals("/api/note/queryNote")) {
            if (!"POST".equals(method)) return send(ex, 405, "text/plain", "POST only");
            return query(ex);
        }
        String prefix = "/api/note/removeNote/";
        if (path.startsWith(prefix) && path.length() > prefix.length()) {
            if (!"GET".equals(method)) return send(ex, 405, "text/plain", "GET only");
            String uuid = path.substring(prefix.length());
            synchronized (this) {
                for (List<Note> list : notes.values()) {
                    if (list.removeIf(n -> n.uuid.equals(uuid))) {
                        removed.add(uuid);
                        return send(ex, 200, "text/plain", "ok");
                    }
                }
            }
            return send(ex, 404, "text/plain", "no note " + uuid);
        }
        return send(ex, 404, "text/plain", "not found: " + path);
    }

    private int query(HttpExchange ex) throws IOException {
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        JsonObject r = new JsonObject();
        if (!body.has("userId") || body.get("userId").isJsonNull()) {
            r.addProperty("code", 1);
            r.addProperty("message", "缺少 userId");
            return send(ex, 200, "application/json; charset=utf-8", r.toString());
        }
        int pageNum = body.has("pageNum") ? Math.max(1, body.get("pageNum").getAsInt()) : 1;
        int pageSize = body.has("pageSize") ? Math.max(1, body.get("pageSize").getAsInt()) : 10;
        pagesAsked.add(pageNum);
        List<Note> all = notes(body.get("userId").getAsString());
        int from = Math.min((pageNum - 1) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        JsonArray page = new JsonArray();
        Gson gson = new Gson();
        for (Note n : all.subList(from, to)) page.add(gson.toJsonTree(n));
        r.addProperty("code", 0);
        r.addProperty("message", "");
        r.addProperty("hasNextPage", to < all.size());
        r.add("notes", page);
        return send(ex, 200, "application/json; charset=utf-8", r.toString());
    }

    private static int send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
        return status;
    }
}
