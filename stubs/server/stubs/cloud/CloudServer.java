// Stand-in for the app's cloud account and config server (cloud list, tool list, icons, apk, account REST, feedback, file upload): plain JDK HttpServer.
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One port (default 2133) serves everything the app asks its cloud for. The hosts written into the cloud
 * list are built from the request's Host header, so they point back here whatever address was used; the
 * Socket.IO relay (CloudServerModelHost) is that host on port 2141. The cloud list offers the clouds of
 * res/raw/cloudlist.json (setClouds picks which); cloud "2" is PlainText, its account host ends in /plain/.
 * It also serves the agreement, privacy and complaint pages (/pr/...) and the feedback form
 * (multipart/form-data with SourceID, IssueTypeID, AppID, CloudID, Content and an optional file).
 * Start alone: {@code java -cp <test classes>:<gson jar> stubs.cloud.CloudServer [port [host]]}.
 * Accounts and seeded users: see {@link CloudAccounts}.
 */
public class CloudServer {
    public static final int DEFAULT_PORT = 2133;
    public static final int RELAY_PORT = 2141;
    /** A PlainText cloud's account host ends in this path: its sign-in password arrives unhashed. */
    static final String PLAIN_PREFIX = "/plain/";
    /** The agreement, privacy and complaint pages Web2Activity opens. */
    static final Map<String, String> PAGES = new LinkedHashMap<>();

    static {
        PAGES.put("/pr/userAgreement.html", "用户协议");
        PAGES.put("/pr/PrivacyPolicy.html", "隐私政策");
        PAGES.put("/pr/ComplaintGuide.html", "投诉指引");
    }

    static final String[] ISSUE_TYPES = {"1 功能异常", "2 连接问题", "3 投屏问题", "4 其他建议"};
    /** Tools as UPMainActivity.initAppData maps toolId: id, name, icon, supportCloudMode, toolType. */
    static final String[][] TOOLS = {
            {"0", "触控板", "touchpad.png", "0", "0"}, {"1", "投屏", "push.png", "0", "0"},
            {"2", "远程控制", "remote.png", "0", "0"}, {"3", "拍照上传", "camera.png", "1", "0"},
            {"4", "ppt控制器", "control.png", "1", "0"}, {"5", "课堂网页", "web.png", "1", "1"},
            {"6", "智慧职教", "intelligence.png", "1", "1"}, {"7", "实物展台", "platform.png", "0", "0"}};

    /** One part of a multipart body. */
    public static class Part {
        public String name, filename, contentType;
        public byte[] data;

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** One POST /api/feedback: its text fields and the attached file, if any. */
    public static class Feedback {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public String fileName;
        public byte[] file;
    }

    /** One stored upload, keyed by the md5 of its bytes. */
    public static class Upload {
        public String md5, name, bustype;
        public byte[] data;
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cloud-http");
        t.setDaemon(true);
        return t;
    });
    private final CloudAccounts accounts = new CloudAccounts();
    private final List<Feedback> feedback = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Upload> uploads = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile int version = 102;
    private volatile String[] clouds = {"1", "2", "3", "4"};

    /** Port 0 picks a free port (see getPort). Listens on every address. */
    public CloudServer(int port) throws IOException {
        this(null, port);
    }

    /** Listens only on host (e.g. BuildConfig.CLOUD); a null host means every address. */
    public CloudServer(String host, int port) throws IOException {
        server = HttpServer.create(host == null ? new InetSocketAddress(port) : new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public CloudServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public CloudAccounts getAccounts() {
        return accounts;
    }

    public List<Feedback> getFeedback() {
        return new ArrayList<>(feedback);
    }

    public Upload getUpload(String md5) {
        return uploads.get(md5);
    }

    public List<Upload> getUploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads.values());
        }
    }

    /** "METHOD uri -> status" of every request so far. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The app version code the cloud list advertises (above the app's 102 it offers an update). */
    public void setVersion(int version) {
        this.version = version;
    }

    /** The cloud ids the cloud list offers, in order (default all four, as in res/raw/cloudlist.json). */
    public void setClouds(String... ids) {
        this.clouds = ids;
    }

    /** Usage: CloudServer [port [host]]; without a host it listens on every address. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        CloudServer s = new CloudServer(args.length > 1 ? args[1] : null, port).start();
        System.out.println("[cloud] listening on " + s.server.getAddress() + " (seeded: teacher/123456, student/123456)");
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        int status;
        try {
            status = route(ex, method, path);
        } catch (Exception e) {
            status = 500;
            try {
                send(ex, 500, "text/plain", e.toString());
            } catch (IOException ignored) {
                // the answer had already started
            }
        }
        String line = method + " " + ex.getRequestURI() + " -> " + status;
        requests.add(line);
        System.out.println("[cloud] " + line);
        ex.close();
    }

    private int route(HttpExchange ex, String method, String path) throws IOException {
        boolean get = "GET".equals(method), post = "POST".equals(method);
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String host = host(ex);
        boolean plain = path.startsWith(PLAIN_PREFIX);
        if (plain) path = path.substring(PLAIN_PREFIX.length() - 1);
        switch (path) {
            case "/upclass/cloudlist.txt":
                return get ? json(ex, 200, cloudList(host)) : send(ex, 405, "text/plain", "GET only");
            case "/upclass/appinfolist.txt":
                return get ? json(ex, 200, appInfoList(host)) : send(ex, 405, "text/plain", "GET only");
            case "/userWechatQq/v1/userValidate": {
                Map<String, String> f = formBody(ex);
                return post ? json(ex, 200, accounts.validate(f.get("userName"), plain ? CloudAccounts.md5(f.get("password"))
                        : f.get("password"), false, null)) : notAllowed(ex);
            }
            case "/standardapi/userWechatQq/v1/userValidate": {
                Map<String, String> f = formBody(ex);
                return post ? json(ex, 200, accounts.validate(f.get("userName"), f.get("password"), true,
                        ex.getRequestHeaders().getFirst("schooltag"))) : notAllowed(ex);
            }
            case "/oauth/token": {
                if (!post) return notAllowed(ex);
                Map<String, String> f = formBody(ex);
                JsonObject r = accounts.clientToken(auth, f.get("grant_type"), f.get("scope"));
                return r != null ? json(ex, 200, r) : send(ex, 401, "application/json", "{\"error\":\"invalid_client\"}");
            }
            case "/validate/sso/Api/login":
                return get ? json(ex, 200, accounts.ssoLogin(q.get("username"), q.get("password"), q.get("ey"), auth)) : notAllowed(ex);
            case "/userWechatQq/v1/userRegister": {
                if (!post) return notAllowed(ex);
                JsonObject r = new JsonObject();
                r.addProperty("code", accounts.register(jsonBody(ex)));
                return json(ex, 200, r);
            }
            case "/userWechatQq/v1/querySchoolList":
                return post ? json(ex, 200, accounts.schoolList(jsonBody(ex))) : notAllowed(ex);
            case "/standardapi/getCredentials":
                return post ? json(ex, 200, accounts.credentials(auth, jsonBody(ex))) : notAllowed(ex);
            case "/standardapi/outdated":
                return post ? json(ex, 200, accounts.outdated(auth)) : notAllowed(ex);
            case "/standardapi/refresh_token": {
                if (!post) return notAllowed(ex);
                JsonObject r = accounts.refresh(auth);
                return r != null ? json(ex, 200, r) : send(ex, 401, "application/json", "{\"code\":\"401\",\"message\":\"token无效\"}");
            }
            case "/api/Feedback/IssueType":
                return get ? json(ex, 200, issueTypes()) : notAllowed(ex);
            case "/api/feedback":
            case "/api/feedback/":
                return post ? feedback(ex) : notAllowed(ex);
            case "/api/file/check": {
                if (!get) return notAllowed(ex);
                String md5 = q.get("md5");
                if (md5 == null || md5.isEmpty()) return send(ex, 400, "text/plain", "md5 missing");
                return uploads.containsKey(md5.toLowerCase()) ? send(ex, 200, "text/plain", md5.toLowerCase()) : send(ex, 204, null, (byte[]) null);
            }
            case "/api/file/upload":
                return post ? upload(ex) : notAllowed(ex);
            default:
                break;
        }
        String prefix = "/userWechatQq/v1/queryChildrenByDistrictCode/";
        if (get && path.startsWith(prefix) && path.length() > prefix.length()) {
            return json(ex, 200, accounts.children(path.substring(prefix.length())));
        }
        if (get && path.startsWith("/upclass/icon/") && path.length() > 14) {
            return send(ex, 200, "image/png", png(48, 48, CloudAccounts.hex("MD5", path)));
        }
        if (get && path.startsWith("/upclass/web/")) {
            return send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>课堂网页</h1><p>"
                    + path.substring(13).replace("<", "&lt;") + " @ " + host.replace("<", "&lt;") + "</p></body></html>");
        }
        if (get && PAGES.containsKey(path)) {
            return send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + PAGES.get(path)
                    + "</title></head><body><h1>" + PAGES.get(path) + "</h1><p>UpClass " + PAGES.get(path) + "</p></body></html>");
        }
        if (get && path.startsWith("/app/") && path.endsWith(".apk")) {
            return send(ex, 200, "application/vnd.android.package-archive", apk(path.substring(5)));
        }
        if (path.startsWith("/api/note/")) return NoteStore.of(this).handle(ex, method, path);
        return send(ex, 404, "text/plain", "not found: " + path);
    }

    // ---- config ----

    private JsonObject cloudList(String host) {
        String base = "http://" + host + "/";
        String relay = "http://" + hostWithoutPort(host) + ":" + RELAY_PORT;
        JsonObject r = new JsonObject();
        r.addProperty("version", version);
        r.addProperty("force", false);
        r.addProperty("androidMinSupportedVer", "100");
        r.addProperty("url", "upclass-" + version + ".apk");
        r.addProperty("des", "版本 " + version + " 更新");
        r.addProperty("CloudServerModelHost", relay);
        JsonArray list = new JsonArray();
        String[] names = {"示范教育云", "区域教育云", "课堂助手云", "城市教育云"};
        for (String id : clouds) {
            int i = Integer.parseInt(id) - 1;
            JsonObject c = new JsonObject();
            c.addProperty("CloudId", id);
            c.addProperty("CloudName", names[i]);
            c.addProperty("Cloudaccounthost", "2".equals(id) ? base + PLAIN_PREFIX.substring(1) : base);
            c.addProperty("Cloudnotehost", base);
            c.addProperty("CloudServerModelHost", relay);
            c.addProperty("supportCloudMode", "3".equals(id) ? "1" : "0");
            c.addProperty("PlainText", String.valueOf("2".equals(id)));
            c.addProperty("ForbidRegister", String.valueOf("2".equals(id) || "4".equals(id)));
            if ("3".equals(id)) {
                JsonArray types = new JsonArray();
                for (int t = 0; t < CloudAccounts.USER_TYPES.length; t++) {
                    JsonObject s = new JsonObject();
                    s.addProperty("ID", CloudAccounts.USER_TYPES[t][0]);
                    s.addProperty("UserTypeName", CloudAccounts.USER_TYPES[t][1]);
                    s.addProperty("UserTag", CloudAccounts.USER_TYPES[t][2]);
                    s.addProperty("OrderByNum", String.valueOf(t + 1));
                    types.add(s);
                }
                c.add("userTypes", types);
            }
            if ("4".equals(id)) {
                c.addProperty("ClientID", CloudAccounts.CLIENT_ID);
                c.addProperty("ClientSecret", CloudAccounts.CLIENT_SECRET);
            }
            list.add(c);
        }
        r.add("cloudlist", list);
        return r;
    }

    private static JsonArray appInfoList(String host) {
        JsonArray list = new JsonArray();
        for (String[] t : TOOLS) {
            JsonObject o = new JsonObject();
            o.addProperty("toolId", Integer.parseInt(t[0]));
            o.addProperty("toolname", t[1]);
            o.addProperty("iconfile", t[2]);
            o.addProperty("supportCloudMode", t[3]);
            o.addProperty("toolType", Integer.parseInt(t[4]));
            o.addProperty("url", "5".equals(t[0]) ? "http://" + host + "/upclass/web/index.html" : "");
            JsonArray clouds = new JsonArray();
            for (int c = 1; c <= 4; c++) clouds.add(c);
            o.add("cloudIds", clouds);
            JsonArray roles = new JsonArray();
            roles.add(0);
            roles.add(1);
            o.add("roles", roles);
            list.add(o);
        }
        return list;
    }

    private static JsonObject issueTypes() {
        JsonObject r = new JsonObject();
        r.addProperty("feedbackType", "problem");
        JsonArray value = new JsonArray();
        for (String t : ISSUE_TYPES) {
            JsonObject o = new JsonObject();
            o.addProperty("isSelected", false);
            o.addProperty("issueTypeID", Integer.parseInt(t.substring(0, t.indexOf(' '))));
            o.addProperty("issueTypeName", t.substring(t.indexOf(' ') + 1));
            value.add(o);
        }
        r.add("value", value);
        return r;
    }

    // ---- feedback and uploads ----

    private int feedback(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        List<Part> parts = type != null && type.toLowerCase().startsWith("multipart/form-data") ? multipart(ex) : null;
        if (parts == null) return send(ex, 400, "application/json", "{\"code\":1,\"message\":\"需要 multipart/form-data 表单\"}");
        Feedback f = new Feedback();
        for (Part p : parts) {
            if (p.filename != null) {
                f.fileName = p.filename;
                f.file = p.data;
            } else {
                f.fields.put(p.name, p.text());
            }
        }
        for (String k : new String[]{"SourceID", "IssueTypeID", "AppID", "CloudID", "Content"}) {
            if (f.fields.get(k) == null || f.fields.get(k).isEmpty()) {
                return send(ex, 400, "application/json", "{\"code\":1,\"message\":\"缺少 " + k + "\"}");
            }
        }
        feedback.add(f);
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("message", "提交成功");
        r.addProperty("id", feedback.size());
        return json(ex, 200, r);
    }

    private int upload(HttpExchange ex) throws IOException {
        List<Part> parts = multipart(ex);
        if (parts == null) return send(ex, 400, "text/plain", "multipart form expected");
        Upload u = new Upload();
        String md5Field = null;
        for (Part p : parts) {
            if ("file".equals(p.name)) {
                u.data = p.data;
                if (u.name == null) u.name = p.filename;
            } else if ("md5".equals(p.name)) {
                md5Field = p.text().trim().toLowerCase();
            } else if ("name".equals(p.name)) {
                u.name = p.text();
            } else if ("bustype".equals(p.name)) {
                u.bustype = p.text();
            }
        }
        if (u.data == null) return send(ex, 400, "text/plain", "file missing");
        u.md5 = CloudAccounts.hex("MD5", u.data);
        if (md5Field != null && !md5Field.equals(u.md5)) return send(ex, 400, "text/plain", "md5 mismatch");
        uploads.put(u.md5, u);
        return send(ex, 200, "text/plain", u.md5);
    }

    /** The parts of a multipart body (boundary from Content-Type), or null when it is not multipart. */
    static List<Part> multipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0 || !type.toLowerCase().startsWith("multipart/")) return null;
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] body = body(ex);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || next < 0 || headerEnd > next) break;
            Part p = new Part();
            for (String h : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = h.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    p.name = param(h, "name");
                    p.filename = param(h, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = h.substring(13).trim();
                }
            }
            p.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next);
            parts.add(p);
            pos = next + 2;
        }
        return parts;
    }

    private static String param(String header, String name) {
        for (String s : header.split(";")) {
            s = s.trim();
            if (s.startsWith(name + "=")) return s.substring(name.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- generated files ----

    /** A solid-colour RGB PNG; the colour comes from the first six hex digits given. */
    static byte[] png(int w, int h, String hex) throws IOException {
        int rgb = Integer.parseInt(hex.substring(0, 6), 16);
        byte[] raw = new byte[(w * 3 + 1) * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int o = y * (w * 3 + 1) + 1 + x * 3;
                raw[o] = (byte) (rgb >> 16);
                raw[o + 1] = (byte) (rgb >> 8);
                raw[o + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** A placeholder apk: a zip holding one text entry that names the file asked for. */
    static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("placeholder.txt"));
            zip.write(("placeholder for " + name + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---- HTTP helpers ----

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null && !h.isEmpty() ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    static String hostWithoutPort(String host) {
        if (host.startsWith("[")) return host.substring(0, host.indexOf(']') + 1);
        int c = host.lastIndexOf(':');
        return c < 0 ? host : host.substring(0, c);
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    private static JsonObject jsonBody(HttpExchange ex) throws IOException {
        try {
            return JsonParser.parseString(new String(body(ex), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> formBody(HttpExchange ex) throws IOException {
        return form(new String(body(ex), StandardCharsets.UTF_8));
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static int notAllowed(HttpExchange ex) throws IOException {
        return send(ex, 405, "text/plain", "method not allowed");
    }

    private static int json(HttpExchange ex, int status, Object body) throws IOException {
        return send(ex, status, "application/json; charset=utf-8", body.toString());
    }

    private static int send(HttpExchange ex, int status, String type, String body) throws IOException {
        return send(ex, status, type, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return status;
        }
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        return status;
    }
}
