// Stand-in for the classroom PC program's control socket (6668), video socket (6666) and remote-view screen stream (a plain stand-in of the classroom PC program), framed as SocketNio_Control / SocketNio_Decoder / SocketSend264 frame them.
package stubs.pc;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Control socket frames, both ways: 0x4d, ctrl byte, int32 length, body. Integers are big-endian, as
 * com.pelleren.utrl.ByteUtil writes and reads them. The phone parses only frames whose second byte is 0.
 * <ul>
 * <li>ctrl 0, UTF-8 JSON {"DType","Data"}: Station (the phone's hello) is answered with
 * {"DType":"Station","Data":{"State":"Stanby",...}}; Start and Stop are answered with the same DType; Close ends
 * the session; anything else is only recorded.</li>
 * <li>ctrl 1, the 15-byte input packet of Socket_Utril.click: [action, f32 x, f32 y, left, keyValue, right, 0, 0,
 * clickType]. Action 1 moves the pointer by (x, y) * 65535 pixels (touchpad: the panel divides finger pixels
 * by its DPI, 65335 by default, so about one pixel per finger pixel there), action 0 puts it at (x*width, y*height) (remote
 * view). A left/right byte going from 0 to non-zero counts one click.</li>
 * <li>ctrl 3, a file (SocketNio_Control.SendFile): the length is the package size and the body is 16-byte MD5,
 * int16 name length, UTF-8 name, int32 file size, file bytes. Kept in memory with its MD5 checked.</li>
 * </ul>
 * Video socket: the phone's screen cast (SocketSend264.SendByte): int32 0|360, int32 length, H.264 data, repeated.
 * Remote view: on Start{ShareServerScreen:true} the PC connects to the phone's video port and streams its screen
 * (int32 length, H.264 NAL), see {@link #screenShare}.
 */
public class ControlSockets {
    /** One file received on ctrl 3. */
    public static class ReceivedFile {
        public final String name;
        public final byte[] data;
        /** MD5 from the header, and of the bytes that arrived, as lower-case hex. */
        public final String declaredMd5, md5;
        public final boolean md5Ok;

        ReceivedFile(String name, byte[] data, String declaredMd5, String md5) {
            this.name = name;
            this.data = data;
            this.declaredMd5 = declaredMd5;
            this.md5 = md5;
            this.md5Ok = declaredMd5.equals(md5);
        }
    }

    private static final int FLAG = 0x4d;
    private static final int MAX_BODY = 256 * 1024 * 1024;
    /** Pixels per unit of a touchpad (action 1) move. */
    public static final float MOVE_SCALE = 65535f;

    private final PcServer pc;
    private ServerSocket controlServer, videoServer;
    private final List<Socket> sessions = new CopyOnWriteArrayList<>();
    private final List<Socket> videoSessions = new CopyOnWriteArrayList<>();

    /** The screen the pointer moves on. */
    public volatile int screenWidth = 1920, screenHeight = 1080;
    private float pointerX = 960, pointerY = 540;
    private boolean leftDown, rightDown;
    private int leftClicks, rightClicks, mousePackets;
    private byte[] lastMousePacket;
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private volatile JsonObject station;
    private final List<ReceivedFile> files = new CopyOnWriteArrayList<>();
    private int videoFrames, lastVideoHeader;
    private long videoBytes;
    private byte[] lastVideoFrame;
    private volatile int screenShareRequests;
    /** Remote view stream: a 2:3 picture like the phone decoder's 720x1080, 10 pictures a second. */
    private static final int SHARE_WIDTH = 320, SHARE_HEIGHT = 480, SHARE_FPS = 10;
    private volatile Thread screenShareThread;
    private volatile Socket screenShareSocket;
    private int screenNalsSent;

    ControlSockets(PcServer pc) {
        this.pc = pc;
    }

    void start(String ip, int controlPort, int videoPort) throws IOException {
        InetAddress addr = InetAddress.getByName(ip);
        controlServer = new ServerSocket();
        controlServer.setReuseAddress(true);
        controlServer.bind(new InetSocketAddress(addr, controlPort));
        videoServer = new ServerSocket();
        videoServer.setReuseAddress(true);
        videoServer.bind(new InetSocketAddress(addr, videoPort));
        acceptLoop(controlServer, true);
        acceptLoop(videoServer, false);
    }

    void stop() {
        stopScreenShare();
        close(controlServer);
        close(videoServer);
        for (Socket s : sessions) {
            close(s);
        }
        for (Socket s : videoSessions) {
            close(s);
        }
    }

    private void acceptLoop(final ServerSocket server, final boolean isControl) {
        PcServer.daemon(isControl ? "pc-control" : "pc-video").newThread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket s = server.accept();
                    s.setTcpNoDelay(true);
                    (isControl ? sessions : videoSessions).add(s);
                    PcServer.log((isControl ? "control" : "video") + ": session from " + s.getRemoteSocketAddress());
                    PcServer.daemon(isControl ? "pc-control-session" : "pc-video-session").newThread(() -> {
                        try {
                            if (isControl) {
                                readControl(s);
                            } else {
                                readVideo(s);
                            }
                        } catch (EOFException e) {
                            // peer closed
                        } catch (IOException e) {
                            if (!s.isClosed()) {
                                PcServer.log((isControl ? "control" : "video") + ": " + e.getMessage());
                            }
                        } finally {
                            close(s);
                            (isControl ? sessions : videoSessions).remove(s);
                            PcServer.log((isControl ? "control" : "video") + ": session from "
                                    + s.getRemoteSocketAddress() + " closed");
                        }
                    }).start();
                } catch (IOException e) {
                    // server closed
                }
            }
        }).start();
    }

    // ---- control socket

    private void readControl(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        while (true) {
            int flag = in.read();
            if (flag < 0) {
                return;
            }
            if (flag != FLAG) {
                PcServer.log("control: skipped byte " + flag + " (no frame start)");
                continue;
            }
            int ctrl = in.readUnsignedByte();
            int len = in.readInt();
            if (len < 0 || len > MAX_BODY) {
                PcServer.log("control: bad length " + len + ", closing");
                return;
            }
            byte[] body = new byte[len];
            in.readFully(body);
            if (ctrl == 0) {
                if (!command(s, new String(body, StandardCharsets.UTF_8))) {
                    return;
                }
            } else if (ctrl == 1) {
                mouse(body);
            } else if (ctrl == 3) {
                file(body);
            } else {
                PcServer.log("control: frame ctrl " + ctrl + ", " + len + " bytes (ignored)");
            }
        }
    }

    /** Returns false when the session is to end (Close). */
    private boolean command(Socket s, String json) throws IOException {
        commands.add(json);
        JsonObject o;
        try {
            o = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            PcServer.log("control: not JSON: " + json);
            return true;
        }
        String type = o.has("DType") ? o.get("DType").getAsString() : "";
        JsonObject data = o.has("Data") && o.get("Data").isJsonObject() ? o.getAsJsonObject("Data") : new JsonObject();
        PcServer.log("control: " + type + " " + data);
        if ("Station".equals(type)) {
            station = data;
            JsonObject reply = new JsonObject();
            reply.addProperty("State", "Stanby");
            reply.addProperty("Name", pc.machineName);
            reply.addProperty("IPv4", pc.advertisedIp);
            reply.addProperty("CPort", pc.controlPort);
            reply.addProperty("VPort", pc.videoPort);
            send(s, "Station", reply);
        } else if ("Start".equals(type)) {
            send(s, "Start", data);
            if (data.has("ShareServerScreen") && data.get("ShareServerScreen").getAsBoolean()) {
                screenShare(s, data);
            }
        } else if ("Stop".equals(type)) {
            stopScreenShare();
            send(s, "Stop", new JsonObject());
        } else if ("Close".equals(type)) {
            stopScreenShare();
            return false;
        }
        return true;
    }

    /**
     * Start with ShareServerScreen:true asks for the PC's screen (remote view): the PC connects to the phone's video
     * port (Server on the phone listens there; the port is the Station's VPort, or the system property
     * upclass.videoport when set, so the phone need not share 6666 with this PC's cast socket on one address) at the
     * control session's peer address, and streams a small moving picture as H.264 (jcodec), one NAL unit per frame:
     * int32 length, then the NAL with its 00 00 00 01 start code (as Frame_Producer reads and MediaCodec takes it).
     * SPS and PPS go first. Stop (or Close, or stop()) ends the stream; so does the phone closing its socket.
     */
    private void screenShare(Socket s, JsonObject data) {
        screenShareRequests++;
        stopScreenShare();
        JsonObject st = station;
        final int port = Integer.getInteger("upclass.videoport",
                st != null && st.has("VPort") ? st.get("VPort").getAsInt() : PcServer.VIDEO_PORT);
        final InetAddress host = s.getInetAddress();
        final Thread t = PcServer.daemon("pc-screen-share").newThread(() -> streamScreen(host, port));
        screenShareThread = t;
        t.start();
    }

    private void stopScreenShare() {
        Thread t = screenShareThread;
        screenShareThread = null;
        if (t != null) {
            t.interrupt();
            close(screenShareSocket);
            screenShareSocket = null;
        }
    }

    private void streamScreen(InetAddress host, int port) {
        Socket v = null;
        // the phone opens its port when the remote view screen starts; give it a few seconds
        for (int i = 0; i < 50 && v == null && screenShareThread == Thread.currentThread(); i++) {
            try {
                v = new Socket();
                v.connect(new InetSocketAddress(host, port), 1000);
            } catch (IOException e) {
                close(v);
                v = null;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
        if (v == null) {
            PcServer.log("screen share: phone video port " + host.getHostAddress() + ":" + port + " not reachable");
            return;
        }
        screenShareSocket = v;
        PcServer.log("screen share: streaming to " + v.getRemoteSocketAddress());
        int frames = 0;
        try {
            v.setTcpNoDelay(true);
            OutputStream out = v.getOutputStream();
            H264Encoder encoder = H264Encoder.createH264Encoder();
            Picture pic = Picture.create(SHARE_WIDTH, SHARE_HEIGHT, ColorSpace.YUV420J);
            ByteBuffer buf = ByteBuffer.allocate(encoder.estimateBufferSize(pic));
            while (screenShareThread == Thread.currentThread()) {
                long t0 = System.currentTimeMillis();
                drawScreen(pic, frames);
                buf.clear();
                ByteBuffer au = encoder.encodeFrame(pic, buf).getData();
                for (byte[] nal : splitNals(au)) {
                    ByteBuffer f = ByteBuffer.allocate(4 + nal.length);
                    f.putInt(nal.length).put(nal);
                    out.write(f.array());
                    synchronized (this) {
                        screenNalsSent++;
                    }
                }
                out.flush();
                frames++;
                Thread.sleep(Math.max(0, 1000 / SHARE_FPS - (System.currentTimeMillis() - t0)));
            }
        } catch (IOException e) {
            PcServer.log("screen share: " + e.getMessage());
        } catch (InterruptedException e) {
            // stopped
        } finally {
            close(v);
            PcServer.log("screen share: " + frames + " pictures sent");
        }
    }

    /** A grey screen with a white square moving across it and a dark bar moving down. */
    private static void drawScreen(Picture pic, int n) {
        byte[] y = pic.getPlaneData(0);
        Arrays.fill(y, (byte) (96 - 128));
        Arrays.fill(pic.getPlaneData(1), (byte) 0);
        Arrays.fill(pic.getPlaneData(2), (byte) 0);
        int w = pic.getWidth(), h = pic.getHeight();
        int bx = (n * 8) % (w - 64), by = (n * 4) % (h - 16);
        for (int r = 0; r < 64; r++) {
            Arrays.fill(y, (h / 2 - 32 + r) * w + bx, (h / 2 - 32 + r) * w + bx + 64, (byte) (235 - 128));
        }
        for (int r = 0; r < 16; r++) {
            Arrays.fill(y, (by + r) * w, (by + r + 1) * w, (byte) (32 - 128));
        }
    }

    /** Cuts an Annex-B access unit into NAL units, each keeping its start code. */
    static List<byte[]> splitNals(ByteBuffer au) {
        byte[] a = new byte[au.remaining()];
        au.duplicate().get(a);
        List<Integer> starts = new ArrayList<>();
        for (int i = 0; i + 3 < a.length; i++) {
            if (a[i] == 0 && a[i + 1] == 0 && a[i + 2] == 1) {
                starts.add(i > 0 && a[i - 1] == 0 ? i - 1 : i);
                i += 2;
            }
        }
        List<byte[]> nals = new ArrayList<>();
        for (int k = 0; k < starts.size(); k++) {
            int end = k + 1 < starts.size() ? starts.get(k + 1) : a.length;
            nals.add(Arrays.copyOfRange(a, starts.get(k), end));
        }
        return nals;
    }

    private void mouse(byte[] p) {
        if (p.length < 15) {
            PcServer.log("control: short input packet, " + p.length + " bytes");
            return;
        }
        ByteBuffer b = ByteBuffer.wrap(p);
        int action = p[0];
        float x = b.getFloat(1), y = b.getFloat(5);
        boolean left = p[9] != 0, right = p[11] != 0;
        synchronized (this) {
            mousePackets++;
            lastMousePacket = p.clone();
            if (action == 0) {
                pointerX = x * screenWidth;
                pointerY = y * screenHeight;
            } else {
                pointerX += x * MOVE_SCALE;
                pointerY += y * MOVE_SCALE;
            }
            pointerX = Math.max(0, Math.min(screenWidth - 1, pointerX));
            pointerY = Math.max(0, Math.min(screenHeight - 1, pointerY));
            if (left && !leftDown) {
                leftClicks++;
            }
            if (right && !rightDown) {
                rightClicks++;
            }
            leftDown = left;
            rightDown = right;
        }
    }

    private void file(byte[] body) {
        ByteBuffer b = ByteBuffer.wrap(body);
        try {
            byte[] md5 = new byte[16];
            b.get(md5);
            byte[] name = new byte[b.getShort() & 0xffff];
            b.get(name);
            int size = b.getInt();
            byte[] data = new byte[size];
            b.get(data);
            ReceivedFile f = new ReceivedFile(new String(name, StandardCharsets.UTF_8), data, hex(md5),
                    hex(MessageDigest.getInstance("MD5").digest(data)));
            files.add(f);
            PcServer.log("control: file " + f.name + ", " + size + " bytes, md5 " + (f.md5Ok ? "ok" : "MISMATCH"));
        } catch (RuntimeException | NoSuchAlgorithmException e) {
            PcServer.log("control: malformed file frame, " + body.length + " bytes (" + e + ")");
        }
    }

    private void send(Socket s, String type, JsonElement data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("DType", type);
        o.add("Data", data);
        writeFrame(s, o.toString());
    }

    private static void writeFrame(Socket s, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer f = ByteBuffer.allocate(6 + body.length);
        f.put((byte) FLAG).put((byte) 0).putInt(body.length).put(body);
        OutputStream out = s.getOutputStream();
        synchronized (s) {
            out.write(f.array());
            out.flush();
        }
    }

    /** Sends a JSON command ({"DType":..,"Data":..}) to every control session, as the PC does on its own. */
    public void sendControl(String json) {
        for (Socket s : sessions) {
            try {
                writeFrame(s, json);
            } catch (IOException e) {
                PcServer.log("control: send failed " + e.getMessage());
            }
        }
        PcServer.log("control: sent " + json + " to " + sessions.size());
    }

    /** The PC ends the remote view on its side: the stream stops and Stop goes to the phone. */
    public void pushStop() {
        stopScreenShare();
        sendControl("{\"DType\":\"Stop\",\"Data\":{}}");
    }

    /** The PC drops every control connection (e.g. the PC program closes). */
    public void closeControlSessions() {
        for (Socket s : sessions) {
            close(s);
        }
    }

    // ---- video socket

    private void readVideo(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        int frames = 0;
        try {
            while (true) {
                int header = in.readInt();
                int len = in.readInt();
                if (len < 0 || len > MAX_BODY) {
                    PcServer.log("video: bad length " + len + ", closing");
                    return;
                }
                byte[] data = new byte[len];
                in.readFully(data);
                synchronized (this) {
                    videoFrames++;
                    videoBytes += len;
                    lastVideoHeader = header;
                    lastVideoFrame = data;
                }
                if (frames++ == 0) {
                    PcServer.log("video: first frame, header " + header + ", " + len + " bytes");
                }
            }
        } finally {
            PcServer.log("video: " + frames + " frames in this session");
        }
    }

    // ---- what a test can see

    public boolean isControlConnected() {
        return !sessions.isEmpty();
    }

    public int getControlSessionCount() {
        return sessions.size();
    }

    /** Data of the last Station hello (State, CanOperate, IPv4, CPort, Name, VPort), or null. */
    public JsonObject getStation() {
        return station;
    }

    /** Every ctrl-0 JSON body received, in order. */
    public List<String> getCommands() {
        return new ArrayList<>(commands);
    }

    public synchronized float getPointerX() {
        return pointerX;
    }

    public synchronized float getPointerY() {
        return pointerY;
    }

    public synchronized void setPointer(float x, float y) {
        pointerX = x;
        pointerY = y;
    }

    public synchronized int getLeftClicks() {
        return leftClicks;
    }

    public synchronized int getRightClicks() {
        return rightClicks;
    }

    public synchronized boolean isLeftDown() {
        return leftDown;
    }

    public synchronized int getMousePackets() {
        return mousePackets;
    }

    public synchronized byte[] getLastMousePacket() {
        return lastMousePacket == null ? null : Arrays.copyOf(lastMousePacket, lastMousePacket.length);
    }

    public List<ReceivedFile> getReceivedFiles() {
        return new ArrayList<>(files);
    }

    public int getScreenShareRequests() {
        return screenShareRequests;
    }

    /** True while the PC screen is being streamed to the phone. */
    public boolean isScreenSharing() {
        Thread t = screenShareThread;
        return t != null && t.isAlive();
    }

    /** Frames (NAL units) sent to the phone's video port. */
    public synchronized int getScreenFramesSent() {
        return screenNalsSent;
    }

    public boolean isVideoConnected() {
        return !videoSessions.isEmpty();
    }

    public synchronized int getVideoFrames() {
        return videoFrames;
    }

    public synchronized long getVideoBytes() {
        return videoBytes;
    }

    /** The first int of the last cast frame: 0 or 360 (the phone's orientation word). */
    public synchronized int getLastVideoHeader() {
        return lastVideoHeader;
    }

    public synchronized byte[] getLastVideoFrame() {
        return lastVideoFrame;
    }

    // ---- plumbing

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }
}
