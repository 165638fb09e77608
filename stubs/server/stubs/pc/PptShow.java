// Stand-in for the classroom PC's PowerPoint side (a plain stand-in): the open presentation windows, played over the
// PC's SignalR hub (PcServer) and over the cloud Socket.IO relay, where the PC is the group leader.
package stubs.pc;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The PC's open presentations ({@link Window}: ContectId, Title, FileMd5, PageCount, PageIndex, a note per page and
 * a small JPEG thumbnail per page: the window id and the page number on a coloured ground).
 * <p>SignalR ({@link #attach}): opening a window pushes AppCame [contectId, ControlData JSON]; SendToOne to a
 * window's contect id is answered: RequestPptPageDetail "-99" (all pages) or "0,3,5" gives one Receive
 * [contectId,"PptPageDetail",{pageindex, notes, thumbnail, thumbnail_no, thumbnail_pages}] per page, in parts of
 * {@link #setSplitSize} base64 characters (thumbnail_no 0..n-1 of thumbnail_pages n) when longer; GotoPage "n" and
 * NextStep move the page and push Receive [contectId,"PageIndexChanged",{"nv":n}]; AddHandwritingStroke, Recall and
 * ExitNote are recorded. Closing a window pushes AppLeave [contectId].
 * <p>Relay ({@link #joinRelay}): the PC connects as clientType 0 and leads a group named after the PC. It answers
 * RequestOpened with one Opened (a map value) per window, RequestPptSlideNotes with PptSlideNotes
 * [{pageindex, notes}], RequestPptPageDetail "n" with PptPageDetail {pageindex, notes, thumbnail}, GotoPage and
 * NextStep with PageIndexChanged {nv} to the whole group; AddHandwritingStroke, Recall, ExitNote and PushCloudFile
 * are recorded. Opening a window sends Opened to the group, closing it AppClosed.
 * <p>On both links {@link Window#confirmFile} sends FileInfoConfrimed {"md5"}.
 */
public class PptShow implements PcServer.InvocationHook {

    /** One presentation window. */
    public class Window {
        public final String contectId, title, md5;
        public final int pageCount;
        private volatile int pageIndex;
        private final String[] notes, thumbnails;
        private final List<String> commands = new CopyOnWriteArrayList<>();
        private final List<String> strokes = new CopyOnWriteArrayList<>();
        private volatile int recalls, exits;

        Window(String contectId, String title, int pageCount) {
            this.contectId = contectId;
            this.title = title;
            this.pageCount = pageCount;
            this.md5 = md5Hex(contectId + "/" + title);
            notes = new String[pageCount];
            thumbnails = new String[pageCount];
            for (int i = 0; i < pageCount; i++) {
                notes[i] = title + " 第" + (i + 1) + "页备注\r要点" + (i + 1);
                thumbnails[i] = render(contectId, i);
            }
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public String getNotes(int page) {
            return notes[page];
        }

        /** The JPEG bytes of a page's thumbnail. */
        public byte[] getThumbnail(int page) {
            return Base64.getDecoder().decode(thumbnails[page]);
        }

        /** Everything the app asked of this window, as "command value". */
        public List<String> getCommands() {
            return new ArrayList<>(commands);
        }

        /** The stroke JSON of each AddHandwritingStroke. */
        public List<String> getStrokes() {
            return new ArrayList<>(strokes);
        }

        public int getRecalls() {
            return recalls;
        }

        public int getExits() {
            return exits;
        }

        /** The ControlData the PC announces for this window. */
        public JsonObject controlData() {
            JsonObject o = new JsonObject();
            o.addProperty("ContectId", contectId);
            o.addProperty("AppType", "starET.App.PPT");
            o.addProperty("FileTarget", "C:\\Users\\teacher\\Desktop\\" + title + ".pptx");
            o.addProperty("FileMd5", md5);
            o.addProperty("PageCount", pageCount);
            o.addProperty("PageIndex", pageIndex);
            o.addProperty("Title", title);
            JsonObject w = new JsonObject();
            w.addProperty("Title", title + " - PowerPoint");
            JsonObject hwnd = new JsonObject();
            hwnd.addProperty("value", 1000 + Math.abs(contectId.hashCode() % 1000));
            w.add("Hwnd", hwnd);
            w.addProperty("InMN", false);
            o.add("MainWindow", w);
            return o;
        }

        /** The teacher turns to a page on the PC: PageIndexChanged on both links. */
        public void gotoPage(int page) {
            pageIndex = Math.max(0, Math.min(pageCount - 1, page));
            JsonObject nv = new JsonObject();
            nv.addProperty("nv", pageIndex);
            PcServer p = pc;
            if (p != null) {
                p.pushReceive(contectId, "PageIndexChanged", nv.toString());
            }
            sendToGroup(this, "PageIndexChanged", nv);
        }

        /** The teacher edits a page's notes on the PC. */
        public void setNotes(int page, String text) {
            notes[page] = text;
        }

        /** The PC has the file's md5 again: FileInfoConfrimed {"md5"} on both links. */
        public void confirmFile() {
            JsonObject v = new JsonObject();
            v.addProperty("md5", md5);
            PcServer p = pc;
            if (p != null) {
                p.pushReceive(contectId, "FileInfoConfrimed", v.toString());
            }
            sendToGroup(this, "FileInfoConfrimed", v);
        }

        /** The window closes: AppLeave over SignalR, AppClosed over the relay. */
        public void close() {
            windows.remove(this);
            PcServer p = pc;
            if (p != null) {
                p.pushAppLeave(contectId);
            }
            sendToGroup(this, "AppClosed", "");
        }

        /** "-99": every page; "0,3,5": those; "" or bad numbers: none. */
        List<Integer> pages(String value) {
            List<Integer> l = new ArrayList<>();
            if ("-99".equals(value.trim())) {
                for (int i = 0; i < pageCount; i++) {
                    l.add(i);
                }
                return l;
            }
            for (String s : value.split(",")) {
                try {
                    int i = Integer.parseInt(s.trim());
                    if (i >= 0 && i < pageCount) {
                        l.add(i);
                    }
                } catch (NumberFormatException e) {
                    // not a page
                }
            }
            return l;
        }

        /** The PptPageDetail JSON of a page, in parts when the thumbnail is longer than the split size. */
        List<String> pageDetailParts(int page) {
            String thumb = thumbnails[page];
            int size = splitSize > 0 ? splitSize : thumb.length();
            int parts = Math.max(1, (thumb.length() + size - 1) / size);
            List<String> l = new ArrayList<>();
            for (int n = 0; n < parts; n++) {
                JsonObject o = new JsonObject();
                o.addProperty("pageindex", page);
                o.addProperty("notes", notes[page]);
                o.addProperty("thumbnail", thumb.substring(n * size, Math.min(thumb.length(), (n + 1) * size)));
                o.addProperty("thumbnail_no", n);
                o.addProperty("thumbnail_pages", parts);
                o.addProperty("thumbnail_size", thumb.length());
                l.add(o.toString());
            }
            return l;
        }

        JsonObject pageDetail(int page) {
            JsonObject d = new JsonObject();
            d.addProperty("pageindex", page);
            d.addProperty("notes", notes[page]);
            d.addProperty("thumbnail", thumbnails[page]);
            return d;
        }

        JsonArray slideNotes() {
            JsonArray l = new JsonArray();
            for (int i = 0; i < pageCount; i++) {
                JsonObject n = new JsonObject();
                n.addProperty("pageindex", i);
                n.addProperty("notes", notes[i]);
                l.add(n);
            }
            return l;
        }

        /** The commands both links share. */
        void command(String cmd, String value) {
            switch (cmd) {
                case "GotoPage":
                    try {
                        gotoPage(Integer.parseInt(value.trim()));
                    } catch (NumberFormatException e) {
                        PcServer.log("ppt: bad page " + value);
                    }
                    break;
                case "NextStep":
                    gotoPage(pageIndex + 1);
                    break;
                case "AddHandwritingStroke":
                    strokes.add(value);
                    break;
                case "Recall":
                    recalls++;
                    break;
                case "ExitNote":
                    exits++;
                    break;
                default:
                    break;
            }
        }
    }

    private final List<Window> windows = new CopyOnWriteArrayList<>();
    private final List<String> cloudFiles = new CopyOnWriteArrayList<>();
    private volatile int splitSize = 0;
    private volatile PcServer pc;
    private volatile Socket relay;
    private volatile String socketId;
    private volatile String pcName = "PC-STUB";

    /** Thumbnails longer than this many base64 characters go out in parts over SignalR (0: never split). */
    public PptShow setSplitSize(int chars) {
        splitSize = chars;
        return this;
    }

    /** The value JSON ({cloudfile, md5}) of each PushCloudFile. */
    public List<String> getCloudFiles() {
        return new ArrayList<>(cloudFiles);
    }

    public List<Window> getWindows() {
        return new ArrayList<>(windows);
    }

    /** Opens a presentation and announces it on the links the PC is on. */
    public Window open(String contectId, String title, int pageCount) {
        Window w = new Window(contectId, title, pageCount);
        windows.add(w);
        PcServer p = pc;
        if (p != null) {
            p.pushAppCame(contectId, w.controlData().toString());
        }
        sendToGroup(w, "Opened", w.controlData());
        return w;
    }

    private Window window(String contectId) {
        for (Window w : windows) {
            if (w.contectId.equals(contectId)) {
                return w;
            }
        }
        return null;
    }

    // ---- SignalR

    /** Answers the hub calls made to the windows (the PC's invocation hook). */
    public PptShow attach(PcServer pc) {
        this.pc = pc;
        pc.setInvocationHook(this);
        return this;
    }

    @Override
    public void onInvoke(PcServer server, PcServer.Invocation inv) {
        Window w = "SendToOne".equalsIgnoreCase(inv.method) ? window(inv.arg(0)) : null;
        if (w == null) {
            return;
        }
        String cmd = inv.arg(1), value = inv.arg(2) == null ? "" : inv.arg(2);
        w.commands.add(cmd + " " + value);
        if ("RequestPptPageDetail".equals(cmd)) {
            for (int page : w.pages(value)) {
                for (String part : w.pageDetailParts(page)) {
                    server.pushReceive(w.contectId, "PptPageDetail", part);
                }
            }
        } else {
            w.command(cmd, value);
        }
    }

    // ---- relay

    /**
     * Connects to the relay (e.g. http://host:2141/pptcontrol) as the PC of the given cloud user and opens a group
     * named name; returns once the relay has answered the PC's onconn.
     */
    public PptShow joinRelay(String url, final String name, final String userId, final String cloudId) throws Exception {
        pcName = name;
        IO.Options o = new IO.Options();
        o.transports = new String[]{"websocket"};
        o.forceNew = true;
        o.reconnection = false;
        final Socket s = IO.socket(url, o);
        final CountDownLatch opened = new CountDownLatch(1);
        s.on("onack", args -> {
            JsonObject ack = JsonParser.parseString(String.valueOf(args[0])).getAsJsonObject();
            socketId = ack.getAsJsonObject("content").get("socketid").getAsString();
            JsonObject content = new JsonObject();
            content.addProperty("clientType", 0);
            content.addProperty("msgType", "opened");
            content.addProperty("clientName", name);
            content.addProperty("userId", userId);
            content.addProperty("cloudId", cloudId);
            content.addProperty("identifyId", identifyId());
            s.emit("onconn", message(1, null, content).toString());
        });
        s.on("onresponse", args -> opened.countDown());
        s.on("onmessage", args -> onRelayMessage(String.valueOf(args[0])));
        relay = s;
        s.connect();
        if (!opened.await(10, TimeUnit.SECONDS)) {
            throw new IOException("relay did not answer the PC at " + url);
        }
        PcServer.log("ppt: joined the relay as " + name + " (" + socketId + ")");
        return this;
    }

    /** The PC leaves the relay (its group closes). */
    public void leaveRelay() {
        Socket s = relay;
        relay = null;
        if (s != null) {
            s.close();
        }
    }

    /** The identifyId of the PC's group (what its QR code carries). */
    public String identifyId() {
        return "pc-" + socketId;
    }

    private void onRelayMessage(String json) {
        JsonObject m, c;
        try {
            m = JsonParser.parseString(json).getAsJsonObject();
            c = m.getAsJsonObject("messageBody").getAsJsonObject("content");
        } catch (RuntimeException e) {
            PcServer.log("ppt: bad relay message " + json);
            return;
        }
        String type = c.has("msgType") ? c.get("msgType").getAsString() : "";
        String from = m.has("fromUserId") && !m.get("fromUserId").isJsonNull() ? m.get("fromUserId").getAsString() : null;
        JsonElement v = c.get("value");
        String value = v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
        if ("RequestOpened".equals(type)) {
            for (Window w : windows) {
                sendTo(from, w, "Opened", w.controlData());
            }
            return;
        }
        if ("PushCloudFile".equals(type)) {
            cloudFiles.add(value);
            return;
        }
        Window w = c.has("cid") && !c.get("cid").isJsonNull() ? window(c.get("cid").getAsString()) : null;
        if (w == null) {
            return;
        }
        w.commands.add(type + " " + value);
        switch (type) {
            case "RequestPptSlideNotes":
                sendTo(from, w, "PptSlideNotes", w.slideNotes());
                break;
            case "RequestPptPageDetail":
                for (int page : w.pages(value)) {
                    sendTo(from, w, "PptPageDetail", w.pageDetail(page));
                }
                break;
            default:
                w.command(type, value);
                break;
        }
    }

    private void sendTo(String socket, Window w, String msgType, Object value) {
        Socket s = relay;
        if (s != null) {
            s.emit("onmessage", message(0, socket, content(w, msgType, value)).toString());
        }
    }

    private void sendToGroup(Window w, String msgType, Object value) {
        sendTo(null, w, msgType, value);
    }

    private JsonObject content(Window w, String msgType, Object value) {
        JsonObject c = new JsonObject();
        c.addProperty("clientType", 0);
        c.addProperty("msgType", msgType);
        c.addProperty("cid", w.contectId);
        c.addProperty("clientName", pcName);
        if (value instanceof JsonElement) {
            c.add("value", (JsonElement) value);
        } else {
            c.addProperty("value", String.valueOf(value));
        }
        return c;
    }

    /** The relay envelope: rType, one receiver (or none: the whole group) and the content. */
    private JsonObject message(int rType, String to, JsonObject content) {
        JsonObject m = new JsonObject();
        m.addProperty("pv", "1.0");
        m.addProperty("messageId", UUID.randomUUID().toString());
        m.addProperty("fromUserId", socketId);
        m.addProperty("fromUserName", pcName);
        JsonObject t = new JsonObject();
        t.addProperty("rType", rType);
        JsonArray ids = new JsonArray();
        if (to != null) {
            ids.add(to);
        }
        t.add("receivedId", ids);
        m.add("to", t);
        JsonObject body = new JsonObject();
        body.add("content", content);
        body.addProperty("isSecret", true);
        m.add("messageBody", body);
        return m;
    }

    // ---- thumbnails

    /** A 160x90 JPEG of the page: the window's id and the page number on one of four grounds, base64. */
    private static String render(String contectId, int page) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color[] grounds = {new Color(0x2E5FA8), new Color(0x3C8D4A), new Color(0xB5532C), new Color(0x6B3FA0)};
        g.setColor(grounds[(page + Math.abs(contectId.hashCode())) % grounds.length]);
        g.fillRect(0, 0, 160, 90);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
        g.drawString(contectId, 6, 16);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        g.drawString(String.valueOf(page + 1), 60, 62);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpeg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static String md5Hex(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
