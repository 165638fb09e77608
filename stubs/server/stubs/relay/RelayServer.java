// Stand-in for the cloud's Socket.IO relay (CloudServerModelHost, port 2141, namespace /pptcontrol): groups a
// classroom PC (the group leader) with the phones that join it and passes their messages on.
package stubs.relay;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Socket.IO v2 (Engine.IO 3) server for socket.io-client 1.0.x on namespace /pptcontrol. Every payload in both
 * directions is one JSON string.
 * <ul>
 * <li>On connect the relay sends {@code onack} {"response":0,"content":{"socketid":id}}.</li>
 * <li>{@code onconn} (Message, content msgType "opened"): a PC (content clientType 0) opens a group whose
 * identifyId is the one it names (or a new one), with itself as leader and its clientName as the group's name. A
 * phone (clientType 1) naming an identifyId joins that group (200/1), or gets 200/4 (identifyId cleared) when no
 * such group is open, then is offered groups as for "choose".</li>
 * <li>{@code join}: msgType "join" joins the named group (200/1 to the joiner, the leader and the members);
 * msgType "choose" offers the open groups of the same cloud user: 200/3 with the groups, or 203/0 when there are
 * none.</li>
 * <li>{@code onmessage}: passed on unchanged to every socket in to.receivedId; without receivers, a leader's
 * message goes to its members and a member's to its leader.</li>
 * <li>When a leader goes, its members get 200/2 and the group is closed.</li>
 * </ul>
 * Replies go out as {@code onresponse} {code, action, grpLeader, groups, message{fromUserIds, grpLeaderName,
 * groups, identifyId}}. Start alone: {@code java -cp <test classes>:<jars> stubs.relay.RelayServer [host] [port]}.
 */
public class RelayServer {
    public static final int PORT = 2141;
    public static final String NAMESPACE = "/pptcontrol";

    /** One open group: a PC and the phones that joined it. */
    public static class Group {
        public final String identifyId, clientName, grpLeaderId, userId, cloudId;
        public final List<String> members = new CopyOnWriteArrayList<>();

        Group(String identifyId, String clientName, String grpLeaderId, String userId, String cloudId) {
            this.identifyId = identifyId;
            this.clientName = clientName;
            this.grpLeaderId = grpLeaderId;
            this.userId = userId;
            this.cloudId = cloudId;
        }

        JsonObject toJson() {
            JsonObject g = new JsonObject();
            g.addProperty("identifyId", identifyId);
            g.addProperty("clientName", clientName);
            g.addProperty("grpLeaderId", grpLeaderId);
            return g;
        }
    }

    /** One event a socket sent: its socket id, the event name and the JSON string. */
    public static class Received {
        public final String socketId, event, json;

        Received(String socketId, String event, String json) {
            this.socketId = socketId;
            this.event = event;
            this.json = json;
        }

        /** messageBody.content.msgType, or null. */
        public String msgType() {
            JsonObject c = content(json);
            return c != null && c.has("msgType") ? c.get("msgType").getAsString() : null;
        }

        @Override
        public String toString() {
            return socketId + " " + event + " " + json;
        }
    }

    private static class Peer {
        final SocketIOClient client;
        volatile String userId = "", cloudId = "", clientName = "";
        volatile Group group;

        Peer(SocketIOClient client) {
            this.client = client;
        }
    }

    private final String host;
    private final int port;
    private final SocketIOServer server;
    private final Map<String, Peer> peers = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "relay-later");
        t.setDaemon(true);
        return t;
    });

    public RelayServer(String host, int port) {
        this.host = host;
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        config.setTransports(Transport.WEBSOCKET, Transport.POLLING);
        config.setBossThreads(1);
        config.setWorkerThreads(2);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        SocketIONamespace ns = server.addNamespace(NAMESPACE);
        ns.addConnectListener(this::onConnect);
        ns.addDisconnectListener(this::onDisconnect);
        ns.addEventListener("onconn", String.class, (client, data, ack) -> onConn(client, data));
        ns.addEventListener("join", String.class, (client, data, ack) -> onJoin(client, data));
        ns.addEventListener("onmessage", String.class, (client, data, ack) -> onMessage(client, data));
    }

    public RelayServer start() {
        server.start();
        log("started on http://" + host + ":" + port + NAMESPACE);
        return this;
    }

    public void stop() {
        later.shutdownNow();
        server.stop();
        log("stopped");
    }

    // ---- what a test can see

    public List<Received> getReceived() {
        return new ArrayList<>(received);
    }

    /** The messages with this content msgType, in arrival order. */
    public List<Received> getReceived(String msgType) {
        List<Received> l = new ArrayList<>();
        for (Received r : received) {
            if (msgType.equals(r.msgType())) {
                l.add(r);
            }
        }
        return l;
    }

    /** The open groups. */
    public List<Group> getGroups() {
        return new ArrayList<>(groups.values());
    }

    /** The number of connected sockets. */
    public int getClientCount() {
        return peers.size();
    }

    // ---- protocol

    private void onConnect(SocketIOClient client) {
        String id = client.getSessionId().toString();
        peers.put(id, new Peer(client));
        JsonObject content = new JsonObject();
        content.addProperty("socketid", id);
        JsonObject ack = new JsonObject();
        ack.addProperty("response", 0);
        ack.add("content", content);
        // netty-socketio confirms the namespace only after the connect listeners return, and socket.io-client 1.0.x
        // garbles events that arrive before that confirmation: onack goes out shortly after.
        later.schedule(() -> client.sendEvent("onack", ack.toString()), 50, TimeUnit.MILLISECONDS);
        log(id + " connected");
    }

    private void onDisconnect(SocketIOClient client) {
        String id = client.getSessionId().toString();
        Peer p = peers.remove(id);
        log(id + " disconnected");
        if (p == null || p.group == null) {
            return;
        }
        Group g = p.group;
        if (id.equals(g.grpLeaderId)) {
            groups.remove(g.identifyId);
            for (String m : g.members) {
                Peer member = peers.get(m);
                if (member != null) {
                    member.group = null;
                    send(member, response(200, 2, g, id));
                }
            }
        } else {
            g.members.remove(id);
        }
    }

    private void onConn(SocketIOClient client, String json) {
        Peer p = record(client, "onconn", json);
        JsonObject c = content(json);
        if (p == null || c == null) {
            return;
        }
        p.userId = str(c, "userId");
        p.cloudId = str(c, "cloudId");
        p.clientName = str(c, "clientName");
        String identifyId = str(c, "identifyId");
        String id = client.getSessionId().toString();
        if (c.has("clientType") && c.get("clientType").getAsInt() == 0) {
            if (identifyId.isEmpty()) {
                identifyId = UUID.randomUUID().toString();
            }
            Group g = new Group(identifyId, p.clientName, id, p.userId, p.cloudId);
            groups.put(identifyId, g);
            p.group = g;
            send(p, response(200, 0, g, id));
            log(id + " leads group " + identifyId + " (" + p.clientName + ")");
            return;
        }
        if (!identifyId.isEmpty()) {
            Group g = groups.get(identifyId);
            if (g != null) {
                join(p, g);
                return;
            }
            send(p, response(200, 4, null, id));
        }
        choose(p);
    }

    private void onJoin(SocketIOClient client, String json) {
        Peer p = record(client, "join", json);
        JsonObject c = content(json);
        if (p == null || c == null) {
            return;
        }
        if ("choose".equals(str(c, "msgType"))) {
            choose(p);
            return;
        }
        Group g = groups.get(str(c, "identifyId"));
        if (g == null) {
            send(p, response(203, 0, null, client.getSessionId().toString()));
        } else {
            join(p, g);
        }
    }

    private void onMessage(SocketIOClient client, String json) {
        Peer p = record(client, "onmessage", json);
        if (p == null) {
            return;
        }
        List<String> to = new ArrayList<>();
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            JsonElement ids = o.has("to") && o.get("to").isJsonObject() ? o.getAsJsonObject("to").get("receivedId") : null;
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement e : ids.getAsJsonArray()) {
                    if (!e.isJsonNull()) {
                        to.add(e.getAsString());
                    }
                }
            }
        } catch (RuntimeException e) {
            log("bad message from " + client.getSessionId() + ": " + e.getMessage());
            return;
        }
        Group g = p.group;
        String id = client.getSessionId().toString();
        if (to.isEmpty() && g != null) {
            if (id.equals(g.grpLeaderId)) {
                to.addAll(g.members);
            } else {
                to.add(g.grpLeaderId);
            }
        }
        for (String target : to) {
            Peer t = peers.get(target);
            if (t != null) {
                t.client.sendEvent("onmessage", json);
            }
        }
    }

    private void choose(Peer p) {
        JsonArray list = new JsonArray();
        for (Group g : groups.values()) {
            if (g.userId.equals(p.userId) && g.cloudId.equals(p.cloudId)) {
                list.add(g.toJson());
            }
        }
        String id = p.client.getSessionId().toString();
        JsonObject r = list.size() == 0 ? response(203, 0, null, id) : response(200, 3, null, id);
        if (list.size() > 0) {
            r.add("groups", list);
            r.getAsJsonObject("message").add("groups", list);
        }
        send(p, r);
    }

    private void join(Peer p, Group g) {
        String id = p.client.getSessionId().toString();
        if (p.group != null && p.group != g) {
            p.group.members.remove(id);
        }
        p.group = g;
        if (!g.members.contains(id)) {
            g.members.add(id);
        }
        JsonObject r = response(200, 1, g, id);
        send(p, r);
        Peer leader = peers.get(g.grpLeaderId);
        if (leader != null) {
            send(leader, r);
        }
        for (String m : g.members) {
            Peer member = peers.get(m);
            if (member != null && member != p) {
                send(member, r);
            }
        }
        log(id + " joined group " + g.identifyId);
    }

    /** {code, action, grpLeader, groups, message{fromUserIds:[from], grpLeaderName, groups, identifyId}}. */
    private static JsonObject response(int code, int action, Group g, String from) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("action", action);
        JsonObject m = new JsonObject();
        JsonArray fromIds = new JsonArray();
        fromIds.add(from);
        m.add("fromUserIds", fromIds);
        if (g != null) {
            JsonArray gl = new JsonArray();
            gl.add(g.toJson());
            r.addProperty("grpLeader", g.grpLeaderId);
            r.add("groups", gl);
            m.addProperty("grpLeaderName", g.clientName);
            m.add("groups", gl);
            m.addProperty("identifyId", g.identifyId);
        }
        r.add("message", m);
        return r;
    }

    private Peer record(SocketIOClient client, String event, String json) {
        String id = client.getSessionId().toString();
        received.add(new Received(id, event, json));
        log(id + " " + event + " " + abbreviate(json));
        return peers.get(id);
    }

    private void send(Peer p, JsonObject response) {
        p.client.sendEvent("onresponse", response.toString());
    }

    static JsonObject content(String json) {
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            return o.getAsJsonObject("messageBody").getAsJsonObject("content");
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String abbreviate(String s) {
        return s == null || s.length() <= 300 ? s : s.substring(0, 300) + "...";
    }

    static void log(String line) {
        System.out.println("[relay] " + line);
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
        final RelayServer relay = new RelayServer(host, port).start();
        final CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            relay.stop();
            done.countDown();
        }));
        done.await();
    }
}
