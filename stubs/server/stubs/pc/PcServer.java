// Stand-in for the classroom PC program (a plain stand-in of the classroom PC program): discovery heartbeat, SignalR hub "AppInfoHub", MINA-framed control and video sockets.
package stubs.pc;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.Timer;
import java.util.TimerTask;

/**
 * What the app meets on a classroom PC, all on one address (default 127.0.0.1):
 * <ul>
 * <li>a UDP heartbeat every 2 s, UTF-16LE JSON {mname, IPv4, mid, uid, uname}, sent to a given host:port
 * (the app's group is 224.138.1.106:16535; loopback runs send it straight to 127.0.0.1:16535);</li>
 * <li>the SignalR hub AppInfoHub at http://ip:signalrPort/signalr ({@link SignalRHub}). A connection gets
 * [serviceId,"SetServiceId",serviceId] at once; ManagerLogin answers [serviceId,"starET.Login",userId] to every
 * connection, or [serviceId,"starET.LoginFailed",userId] to the caller when an owner uid is set and differs;</li>
 * <li>the control socket (6668) and the video socket (6666) ({@link ControlSockets}).</li>
 * </ul>
 * Everything received is recorded (getters below); the push methods send what the PC would send on its own.
 * Start alone: {@code java -cp <stub classes>:<gson jar> stubs.pc.PcServer [ip] [signalrPort] [controlPort]
 * [videoPort] [heartbeatHost:port|none] [ownerUid]}.
 */
public class PcServer {
    public static final int SIGNALR_PORT = 16535;
    public static final int CONTROL_PORT = 6668;
    public static final int VIDEO_PORT = 6666;
    public static final int HEARTBEAT_PORT = 16535;

    /** One hub call from the app: connection, method, arguments (strings as they are, anything else as JSON). */
    public static class Invocation {
        public final String connectionId;
        public final String method;
        public final List<String> args;

        Invocation(String connectionId, String method, List<String> args) {
            this.connectionId = connectionId;
            this.method = method;
            this.args = args;
        }

        public String arg(int i) {
            return i < args.size() ? args.get(i) : null;
        }

        @Override
        public String toString() {
            return method + args;
        }
    }

    /** Called after the PC's own handling of each hub call; later tasks (PPT commands, screen push) answer there. */
    public interface InvocationHook {
        void onInvoke(PcServer pc, Invocation inv);
    }

    public final String advertisedIp;
    public final int signalrPort, controlPort, videoPort;
    /** Heartbeat fields: machine name, machine id, user name shown for the PC. */
    public volatile String machineName = "PC-STUB", machineId, userName = "";
    /** The id the PC's screen service is known by (SetServiceId, target of RequestTeacherPlay/RequestStudentPlay). */
    public final String serviceId = UUID.randomUUID().toString();
    public final ControlSockets control;
    /** Screen-push requests: accepted or refused, then the video receiver's port ({@link PushApproval}). */
    public final PushApproval pushApproval;

    private final SignalRHub hub = new SignalRHub(this);
    private final List<Invocation> invocations = new CopyOnWriteArrayList<>();
    private volatile String ownerUid;
    private volatile String loggedInUid;
    private volatile InvocationHook hook;
    private Timer heartbeat;
    private DatagramSocket heartbeatSocket;
    private final AtomicInteger heartbeats = new AtomicInteger();

    public PcServer() {
        this("127.0.0.1", SIGNALR_PORT, CONTROL_PORT, VIDEO_PORT);
    }

    public PcServer(String advertisedIp, int signalrPort, int controlPort, int videoPort) {
        this.advertisedIp = advertisedIp;
        this.signalrPort = signalrPort;
        this.controlPort = controlPort;
        this.videoPort = videoPort;
        this.machineId = "pc-stub-" + signalrPort;
        this.control = new ControlSockets(this);
        this.pushApproval = new PushApproval(this);
    }

    public PcServer start() throws IOException {
        hub.start(advertisedIp, signalrPort);
        control.start(advertisedIp, controlPort, videoPort);
        log("started: signalr http://" + advertisedIp + ":" + signalrPort + "/signalr, control " + controlPort
                + ", video " + videoPort + ", service id " + serviceId);
        return this;
    }

    public void stop() {
        stopHeartbeat();
        hub.stop();
        control.stop();
        log("stopped");
    }

    // ---- discovery heartbeat

    public synchronized void startHeartbeat(String host, int port) throws IOException {
        stopHeartbeat();
        final InetAddress to = InetAddress.getByName(host);
        heartbeatSocket = new DatagramSocket();
        heartbeat = new Timer("pc-heartbeat", true);
        final DatagramSocket socket = heartbeatSocket;
        heartbeat.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                JsonObject o = new JsonObject();
                o.addProperty("mname", machineName);
                o.addProperty("IPv4", advertisedIp);
                o.addProperty("mid", machineId);
                o.addProperty("uid", ownerUid == null ? "" : ownerUid);
                o.addProperty("uname", userName);
                byte[] b = o.toString().getBytes(StandardCharsets.UTF_16LE);
                try {
                    socket.send(new DatagramPacket(b, b.length, to, port));
                    heartbeats.incrementAndGet();
                } catch (IOException e) {
                    log("heartbeat: send failed " + e.getMessage());
                }
            }
        }, 0, 2000);
        log("heartbeat: every 2 s to " + host + ":" + port + " as " + machineName + " (" + machineId + ")");
    }

    public synchronized void stopHeartbeat() {
        if (heartbeat != null) {
            heartbeat.cancel();
            heartbeatSocket.close();
            heartbeat = null;
            log("heartbeat: stopped");
        }
    }

    public int getHeartbeatsSent() {
        return heartbeats.get();
    }

    // ---- hub behaviour

    void onConnected(SignalRHub.Conn c) {
        hub.push(c, "Receive", serviceId, "SetServiceId", serviceId);
    }

    void onDisconnected(SignalRHub.Conn c) {
        // nothing kept per connection beyond the hub's table
    }

    /** Handles one hub call; the returned string is the call's result (null: none). */
    String onInvoke(SignalRHub.Conn c, String method, List<String> args) {
        Invocation inv = new Invocation(c.id, method, args);
        invocations.add(inv);
        log("signalr: " + c.id + " invoked " + method + args);
        String result = null;
        if ("BluetoothRegist".equalsIgnoreCase(method)) {
            c.userId = inv.arg(1);
            c.nickname = inv.arg(2);
            c.loginJson = inv.arg(3);
            result = c.id;
        } else if ("SendToGroup".equalsIgnoreCase(method)) {
            if ("PushUser".equals(inv.arg(1))) {
                c.loginJson = inv.arg(2);
                if (c.userId == null) {
                    c.userId = userIdOf(c.loginJson);
                }
            }
            result = c.id;
        } else if ("ManagerLogin".equalsIgnoreCase(method)) {
            c.manager = true;
            String uid = c.userId != null ? c.userId : userIdOf(c.loginJson);
            uid = uid == null ? "" : uid;
            String owner = ownerUid;
            if (owner != null && !owner.equals(uid)) {
                log("signalr: login of " + uid + " refused (PC owner is " + owner + ")");
                hub.push(c, "Receive", serviceId, "starET.LoginFailed", uid);
            } else {
                loggedInUid = uid;
                log("signalr: " + uid + " logged in");
                for (SignalRHub.Conn other : hub.connections()) {
                    hub.push(other, "Receive", serviceId, "starET.Login", uid);
                }
            }
        }
        // Push requests and StartScreenToolForMobileFast are answered here; SendToOne PPT commands and the rest: recorded.
        pushApproval.onInvoke(inv);
        InvocationHook h = hook;
        if (h != null) {
            h.onInvoke(this, inv);
        }
        return result;
    }

    /** The user id inside the login JSON the app sends (SignlarLoginData.UserInfo ... user.id / user.uid). */
    static String userIdOf(String loginJson) {
        if (loginJson == null) {
            return null;
        }
        try {
            return findUser(JsonParser.parseString(loginJson));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String findUser(JsonElement e) {
        if (e == null || !e.isJsonObject()) {
            return null;
        }
        JsonObject o = e.getAsJsonObject();
        if (o.has("user") && o.get("user").isJsonObject()) {
            JsonObject u = o.getAsJsonObject("user");
            for (String k : new String[]{"id", "uid"}) {
                if (u.has(k) && u.get(k).isJsonPrimitive()) {
                    return u.get(k).getAsString();
                }
            }
        }
        for (Map.Entry<String, JsonElement> en : o.entrySet()) {
            String found = findUser(en.getValue());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- what a test can see

    public List<Invocation> getInvocations() {
        return new ArrayList<>(invocations);
    }

    public List<Invocation> getInvocations(String method) {
        List<Invocation> l = new ArrayList<>();
        for (Invocation i : invocations) {
            if (i.method.equalsIgnoreCase(method)) {
                l.add(i);
            }
        }
        return l;
    }

    /** Ids of the open SignalR connections. */
    public List<String> getConnectionIds() {
        List<String> l = new ArrayList<>();
        for (SignalRHub.Conn c : hub.connections()) {
            l.add(c.id);
        }
        return l;
    }

    /** The uid of the last accepted ManagerLogin (null before any, or after a logout). */
    public String getLoggedInUid() {
        return loggedInUid;
    }

    /** With an owner set, a teacher whose uid differs gets starET.LoginFailed; null accepts everyone. */
    public void setOwnerUid(String uid) {
        ownerUid = uid;
    }

    public void setInvocationHook(InvocationHook hook) {
        this.hook = hook;
    }

    // ---- what the PC pushes on its own (every A element is a JSON string)

    /** Sends {"M":method,"A":args} to every connection. */
    public void push(String method, String... args) {
        for (SignalRHub.Conn c : hub.connections()) {
            hub.push(c, method, args);
        }
        log("signalr: pushed " + method + java.util.Arrays.toString(args) + " to " + hub.connections().size());
    }

    /** Sends {"M":method,"A":args} to one connection. */
    public void pushTo(String connectionId, String method, String... args) {
        for (SignalRHub.Conn c : hub.connections()) {
            if (c.id.equals(connectionId)) {
                hub.push(c, method, args);
                log("signalr: pushed " + method + java.util.Arrays.toString(args) + " to " + connectionId);
            }
        }
    }

    /** [serviceId, kind, value] as a "Receive" call, e.g. ScreenToolStateChanged / ShowRemoterOnlyStarted. */
    public void pushServiceEvent(String kind, String value) {
        push("Receive", serviceId, kind, value);
    }

    /** starET.LoginConflict: "" when both are null, else {"pushing-uid":..,"current-uid":..}. */
    public void pushLoginConflict(String pushingUid, String currentUid) {
        String value = "";
        if (pushingUid != null || currentUid != null) {
            JsonObject o = new JsonObject();
            o.addProperty("pushing-uid", pushingUid);
            o.addProperty("current-uid", currentUid);
            value = o.toString();
        }
        pushServiceEvent("starET.LoginConflict", value);
    }

    /** starET.Logout of the logged-in teacher; the PC forgets the login. */
    public void pushLogout() {
        String uid = loggedInUid;
        loggedInUid = null;
        pushServiceEvent("starET.Logout", uid == null ? "" : uid);
    }

    /** A PC app (e.g. a presentation) opened: AppCame [contectId, controlDataJson]. */
    public void pushAppCame(String contectId, String controlDataJson) {
        push("AppCame", contectId, controlDataJson);
    }

    /** A PC app closed: AppLeave [contectId]. */
    public void pushAppLeave(String contectId) {
        push("AppLeave", contectId);
    }

    /** Receive [contectId, kind, value], e.g. PageIndexChanged '{"nv":3}', PptPageDetail, FileInfoConfrimed. */
    public void pushReceive(String contectId, String kind, String value) {
        push("Receive", contectId, kind, value);
    }

    /** Tells every client to disconnect ({"D":1}) and drops the connections. */
    public void disconnectAll() {
        for (SignalRHub.Conn c : new ArrayList<>(hub.connections())) {
            hub.disconnect(c);
        }
        log("signalr: all connections told to disconnect");
    }

    // ---- plumbing

    static void log(String line) {
        System.out.println("[pc] " + line);
    }

    static ThreadFactory daemon(final String name) {
        final AtomicInteger n = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, name + "-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && (args[0].equals("-h") || args[0].equals("--help"))) {
            System.out.println("usage: stubs.pc.PcServer [ip=127.0.0.1] [signalrPort=16535] [controlPort=6668]"
                    + " [videoPort=6666] [heartbeatHost:port=127.0.0.1:16535|none] [ownerUid]");
            return;
        }
        String ip = args.length > 0 ? args[0] : "127.0.0.1";
        int sp = args.length > 1 ? Integer.parseInt(args[1]) : SIGNALR_PORT;
        int cp = args.length > 2 ? Integer.parseInt(args[2]) : CONTROL_PORT;
        int vp = args.length > 3 ? Integer.parseInt(args[3]) : VIDEO_PORT;
        String hb = args.length > 4 ? args[4] : "127.0.0.1:" + HEARTBEAT_PORT;
        final PcServer pc = new PcServer(ip, sp, cp, vp);
        if (args.length > 5) {
            pc.setOwnerUid(args[5]);
        }
        pc.start();
        if (!"none".equals(hb)) {
            int i = hb.lastIndexOf(':');
            pc.startHeartbeat(hb.substring(0, i), Integer.parseInt(hb.substring(i + 1)));
        }
        final CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            pc.stop();
            done.countDown();
        }));
        done.await();
    }
}
