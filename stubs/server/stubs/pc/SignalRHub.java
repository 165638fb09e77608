// Stand-in for the classroom PC program's SignalR 2 endpoint (a plain stand-in of the classroom PC program): classic ASP.NET SignalR at /signalr, Server-Sent-Events transport, as signalr4j 2.0.4 speaks it.
package stubs.pc;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The wire side of the hub; what the PC does with an invocation is in {@link PcServer}.
 * <ul>
 * <li>GET negotiate: ConnectionToken/ConnectionId, ProtocolVersion "1.3" (the only one signalr4j accepts),
 * KeepAliveTimeout 20 s (the client needs one: without it its heartbeat monitor throws), TryWebSockets false.</li>
 * <li>GET connect|reconnect?transport=serverSentEvents: text/event-stream. The client counts as Connected as soon
 * as the 200 arrives (this client never calls /start). Events are "data: X" + blank line: "initialized", then
 * {"C":id,"S":1,"M":[]}, then {"C":id,"M":[{"H":"AppInfoHub","M":m,"A":[...]}]}; "{}" every 5 s keeps it alive
 * (the client's read timeout is 15 s). {"D":1} tells the client to disconnect.</li>
 * <li>POST send (form data={"H","M","A","I"}): answered with {"I":id,"R":result} or {"I":id,"E":error}.</li>
 * <li>POST abort ends the connection; GET ping / start answer as SignalR does.</li>
 * </ul>
 */
public class SignalRHub implements HttpHandler {
    public static final String HUB = "AppInfoHub";
    static final long KEEP_ALIVE_MS = 5000;
    private static final String CLOSE = new String("close");

    /** One app connection, from negotiate to abort. */
    public static class Conn {
        public final String id;
        public final String token;
        /** What the app told about itself (BluetoothRegist / PushUser), used by ManagerLogin. */
        public volatile String userId, nickname, loginJson;
        public volatile boolean manager;
        volatile boolean closed;
        volatile BlockingQueue<String> queue = new LinkedBlockingQueue<>();
        private int messageId;

        Conn(String id, String token) {
            this.id = id;
            this.token = token;
        }

        synchronized String nextMessageId() {
            return "d-" + (++messageId);
        }
    }

    private final PcServer pc;
    private final Map<String, Conn> conns = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    SignalRHub(PcServer pc) {
        this.pc = pc;
    }

    void start(String ip, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(ip, port), 0);
        server.createContext("/signalr", this);
        executor = Executors.newCachedThreadPool(PcServer.daemon("pc-signalr"));
        server.setExecutor(executor);
        server.start();
    }

    void stop() {
        for (Conn c : conns.values()) {
            enqueue(c, "{\"D\":1}");
            c.closed = true;
            c.queue.offer(CLOSE);
        }
        conns.clear();
        if (server != null) {
            server.stop(1); // returns as soon as the streams have written their {"D":1}
            executor.shutdownNow();
            server = null;
        }
    }

    Collection<Conn> connections() {
        return conns.values();
    }

    /** Queues one hub call {"H":"AppInfoHub","M":method,"A":[args as JSON strings]} for the connection. */
    void push(Conn c, String method, String... args) {
        JsonObject inv = new JsonObject();
        inv.addProperty("H", HUB);
        inv.addProperty("M", method);
        JsonArray a = new JsonArray();
        for (String s : args) {
            a.add(s);
        }
        inv.add("A", a);
        enqueue(c, "{\"C\":\"" + c.nextMessageId() + "\",\"M\":[" + inv + "]}");
    }

    /** Tells the client to disconnect ({"D":1}) and forgets the connection. */
    void disconnect(Conn c) {
        enqueue(c, "{\"D\":1}");
        c.closed = true;
        c.queue.offer(CLOSE);
        conns.remove(c.token);
    }

    private void enqueue(Conn c, String frame) {
        c.queue.offer(frame);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String op = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (op) {
                case "negotiate":
                    negotiate(ex);
                    break;
                case "connect":
                case "reconnect":
                    stream(ex, q, "reconnect".equals(op));
                    break;
                case "send":
                    send(ex, q);
                    break;
                case "abort":
                    abort(ex, q);
                    break;
                case "ping":
                    reply(ex, 200, "{\"Response\":\"pong\"}");
                    break;
                case "start":
                    reply(ex, 200, "{\"Response\":\"started\"}");
                    break;
                default:
                    PcServer.log("signalr: unsupported " + ex.getRequestMethod() + " " + path);
                    reply(ex, 400, "unsupported");
            }
        } catch (Exception e) {
            PcServer.log("signalr: error " + e);
            try {
                reply(ex, 500, String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
                // response already started
            }
        } finally {
            ex.close();
        }
    }

    private void negotiate(HttpExchange ex) throws IOException {
        Conn c = new Conn(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        conns.put(c.token, c);
        JsonObject o = new JsonObject();
        o.addProperty("Url", "/signalr");
        o.addProperty("ConnectionToken", c.token);
        o.addProperty("ConnectionId", c.id);
        o.addProperty("KeepAliveTimeout", 20.0);
        o.addProperty("DisconnectTimeout", 30.0);
        o.addProperty("ConnectionTimeout", 110.0);
        o.addProperty("TryWebSockets", false);
        o.addProperty("ProtocolVersion", "1.3");
        o.addProperty("TransportConnectTimeout", 5.0);
        o.addProperty("LongPollDelay", 0.0);
        PcServer.log("signalr: negotiate -> connection " + c.id);
        reply(ex, 200, o.toString());
    }

    private Conn find(Map<String, String> q) {
        String token = q.get("connectionToken");
        return token == null ? null : conns.get(token);
    }

    private void stream(HttpExchange ex, Map<String, String> q, boolean reconnect) throws IOException {
        Conn c = find(q);
        if (c == null) {
            String token = q.get("connectionToken");
            if (token == null || token.isEmpty()) {
                reply(ex, 400, "missing connectionToken");
                return;
            }
            // a token from before a restart: take the client back, as a stateless SignalR server would
            String id = q.get("connectionId");
            c = new Conn(id == null || id.isEmpty() ? UUID.randomUUID().toString() : id, token);
            conns.put(token, c);
        }
        if (!"serverSentEvents".equals(q.get("transport"))) {
            reply(ex, 400, "only serverSentEvents");
            return;
        }
        BlockingQueue<String> mine = new LinkedBlockingQueue<>();
        BlockingQueue<String> old;
        synchronized (c) {
            old = c.queue;
            c.queue = mine;
        }
        List<String> pending = new ArrayList<>();
        old.drainTo(pending);
        pending.removeIf(s -> s == CLOSE);
        old.offer(CLOSE);
        mine.addAll(pending);

        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=UTF-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        OutputStream os = ex.getResponseBody();
        PcServer.log("signalr: " + (reconnect ? "reconnected " : "connected ") + c.id);
        pc.onConnected(c);
        try {
            event(os, "initialized");
            event(os, "{\"C\":\"" + c.nextMessageId() + "\",\"S\":1,\"M\":[]}");
            while (!c.closed || !mine.isEmpty()) {
                String frame = mine.poll(KEEP_ALIVE_MS, TimeUnit.MILLISECONDS);
                if (frame == CLOSE) {
                    break;
                }
                event(os, frame == null ? "{}" : frame);
            }
        } catch (IOException | InterruptedException e) {
            PcServer.log("signalr: stream of " + c.id + " ended (" + e.getClass().getSimpleName() + ")");
            if (e instanceof IOException && c.queue == mine && conns.remove(c.token, c)) {
                // the client went away without an abort: forgotten, as a SignalR server does after its disconnect timeout
                PcServer.log("signalr: connection " + c.id + " gone");
                pc.onDisconnected(c);
            }
        }
    }

    private static void event(OutputStream os, String data) throws IOException {
        os.write(("data: " + data + "\n\n").getBytes(StandardCharsets.UTF_8));
        os.flush();
    }

    private void send(HttpExchange ex, Map<String, String> q) throws IOException {
        Conn c = find(q);
        String data = form(body(ex)).get("data");
        if (c == null || data == null) {
            reply(ex, c == null ? 404 : 400, c == null ? "unknown connection" : "missing data");
            return;
        }
        JsonObject inv = JsonParser.parseString(data).getAsJsonObject();
        String callId = inv.has("I") ? inv.get("I").getAsString() : "0";
        String hub = inv.has("H") ? inv.get("H").getAsString() : "";
        String method = inv.has("M") ? inv.get("M").getAsString() : "";
        List<String> args = new ArrayList<>();
        if (inv.has("A") && inv.get("A").isJsonArray()) {
            for (JsonElement e : inv.getAsJsonArray("A")) {
                args.add(e.isJsonNull() ? null
                        : e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? e.getAsString() : e.toString());
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("I", callId);
        if (!HUB.equalsIgnoreCase(hub)) {
            res.addProperty("E", "'" + hub + "' Hub could not be resolved.");
        } else {
            try {
                String r = pc.onInvoke(c, method, args);
                if (r != null) {
                    res.addProperty("R", r);
                }
            } catch (RuntimeException e) {
                res.addProperty("E", String.valueOf(e.getMessage()));
            }
        }
        reply(ex, 200, res.toString());
    }

    private void abort(HttpExchange ex, Map<String, String> q) throws IOException {
        Conn c = find(q);
        if (c != null) {
            c.closed = true;
            c.queue.offer(CLOSE);
            conns.remove(c.token);
            PcServer.log("signalr: abort, connection " + c.id + " closed");
            pc.onDisconnected(c);
        }
        reply(ex, 200, "");
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(b);
            os.close();
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        return form(raw == null ? "" : raw);
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
