/*
 * Stand-in for the hotel management server the launcher talks to, which can't be had.
 * It serves only the endpoints the launcher calls, with the envelope {code, message, data}
 * (success = code 200). Its data comes from data.json (edited by the user, read again on every
 * request) and the files it serves from the folder files/ beside that file.
 * Licence, activation and VIP stay in force: /api/system/status is never authorized,
 * /api/device/check never activated, /api/device/activate and /api/redeem/use refuse every code,
 * /api/redeem/status never reports VIP. Nothing in data.json or on the command line changes that.
 * Two paths are this stand-in's own choice (known only from the requests the launcher sends):
 * POST /api/user-upload/notify/{id} (AppClient.notifyDownloaded) and
 * POST /api/store/download/{id} (StoreDownloadReporter, store download count).
 * Start: java -cp <classes>:<android-all jar> server.StubServer PORT [path/to/data.json]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each request is first appended to requests and then dispatched in handle: /files/ is served from
 * disk, /upload serves the phone page, and /api paths go through api, which wraps its answers with
 * env. The QR upload flow spans several calls, in this order: qr/generate creates a session,
 * opening /upload marks it bound, and the posted file is written under files/uploads and added to
 * uploads. After that, user-upload/pending lists the file until user-upload/notify puts its id in
 * done. The sessions, uploads, done and storeDownloads maps exist only in memory, so they start
 * empty and are lost on stop. An exception thrown in a handler becomes a 500 envelope if the
 * response has not already been sent.
 */
public final class StubServer {
    /** A QR upload session expires this long after it was generated (the launcher polls ~300 s). */
    public static final long SESSION_TTL_MS = 5 * 60 * 1000L;

    public final int port;
    public final File dataFile;
    public final File filesDir;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** QR upload sessions by id: {deviceId, type, created, bound}. */
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    /** Files uploaded through the phone page, as pending-upload records with a deviceId. */
    private final List<JSONObject> uploads = new ArrayList<>();
    /** Pending-upload ids the launcher reported as downloaded. */
    private final Set<Long> done = ConcurrentHashMap.newKeySet();
    /** Store downloads counted per store app id, added to data.json's downloadCount. */
    private final Map<Long, Integer> storeDownloads = new ConcurrentHashMap<>();
    private final AtomicLong nextUploadId = new AtomicLong(100000);
    /** The last request body per path, so a test can check what the launcher sent. */
    public final Map<String, String> received = new ConcurrentHashMap<>();
    /** Every request's method and URI, in order, so a test can check what the launcher asked for. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    private StubServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile.getAbsoluteFile();
        this.filesDir = new File(this.dataFile.getParentFile(), "files");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
        this.port = http.getAddress().getPort();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port (see {@link #port}). */
    public static StubServer start(int port, File dataFile) throws IOException {
        return new StubServer(port, dataFile);
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        StubServer s = start(port, data);
        System.out.println("stand-in server on " + s.url() + " data " + s.dataFile);
    }

    // ---------- routing ----------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            requests.add(method + " " + ex.getRequestURI());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.equals("/upload")) {
                if (method.equals("POST")) uploadPost(ex, q); else uploadPage(ex, q);
            } else if (!path.startsWith("/api/")) {
                send(ex, 404, env(404, "not found", null));
            } else {
                JSONObject answer = api(ex, method, path.substring(4), q);
                if (answer != null) send(ex, 200, answer);
            }
        } catch (Exception e) {
            try {
                send(ex, 500, env(500, "服务器错误: " + e, null));
            } catch (Exception ignored) {
                // the answer was already under way
            }
        } finally {
            ex.close();
        }
    }

    /** Answers an /api call with its envelope. */
    private JSONObject api(HttpExchange ex, String m, String p, Map<String, String> q) throws Exception {
        JSONObject d = load();
        String deviceId = q.getOrDefault("deviceId", "");
        boolean get = m.equals("GET"), post = m.equals("POST");
        if (get && p.equals("/wallpaper/current")) {
            long cur = d.optLong("currentWallpaperId", -1);
            for (JSONObject w : list(d, "wallpapers")) {
                if (w.optLong("id") == cur) return ok(w);
            }
            return ok(null);
        }
        if (get && p.equals("/wallpaper/list")) return ok(new JSONArray(list(d, "wallpapers")));
        if (get && p.equals("/config/default-launch")) {
            JSONObject dl = d.optJSONObject("defaultLaunch");
            return ok(dl != null ? dl : new JSONObject());
        }
        if (get && p.equals("/app/desktop")) {
            // An app with "deviceIds" is shown only on those devices; others on every device.
            List<JSONObject> apps = new ArrayList<>();
            for (JSONObject a : list(d, "desktopApps")) {
                JSONArray only = a.optJSONArray("deviceIds");
                boolean shown = only == null;
                for (int i = 0; !shown && i < only.length(); i++) shown = deviceId.equals(only.optString(i));
                if (shown) apps.add(a);
            }
            apps.sort((a, b) -> a.optInt("position") - b.optInt("position"));
            return ok(new JSONArray(apps));
        }
        if (get && p.equals("/announcement/vip-reminder")) {
            // No device ever has VIP, so there is no expiry to remind of.
            return ok(new JSONObject().put("showReminder", false).put("daysLeft", 0)
                    .put("expired", false).put("message", ""));
        }
        if (get && p.equals("/announcement/active")) {
            List<JSONObject> act = new ArrayList<>();
            for (JSONObject a : list(d, "announcements")) {
                if (a.optBoolean("active", true)) act.add(a);
            }
            return ok(new JSONArray(act));
        }
        if (get && p.equals("/config/license-popup")) return ok(new JSONObject().put("enabled", true));
        if (get && p.equals("/config/about")) {
            JSONObject ab = d.optJSONObject("about");
            return ok(ab != null ? ab : new JSONObject());
        }
        if (get && p.equals("/store/list")) {
            List<JSONObject> apps = list(d, "storeApps");
            for (JSONObject a : apps) {
                a.put("downloadCount", a.optInt("downloadCount") + storeDownloads.getOrDefault(a.optLong("id"), 0));
            }
            return ok(new JSONArray(apps));
        }
        if (post && p.startsWith("/store/download/")) {
            long id = Long.parseLong(p.substring("/store/download/".length()));
            for (JSONObject a : list(d, "storeApps")) {
                if (a.optLong("id") == id) {
                    int n = storeDownloads.merge(id, 1, Integer::sum);
                    return ok(new JSONObject().put("id", id).put("downloadCount", a.optInt("downloadCount") + n));
                }
            }
            return env(404, "应用不存在", null);
        }
        if (get && p.equals("/redeem/status")) return ok(deviceConfig(d, deviceId));
        if (post && p.equals("/redeem/use")) {
            String code = new JSONObject(body(ex)).optString("code", "");
            return env(400, code.isEmpty() ? "请输入授权码" : "授权码无效", null);
        }
        if (get && p.equals("/system/status")) {
            return ok(new JSONObject().put("authorized", false).put("customerName", "")
                    .put("planType", 0).put("features", new JSONArray()));
        }
        if (get && p.equals("/device/check")) {
            return env(403, "设备未激活", new JSONObject().put("deviceId", deviceId).put("activated", false));
        }
        if (post && p.equals("/device/activate")) {
            String code = new JSONObject(body(ex)).optString("code", "");
            return env(400, code.isEmpty() ? "请输入激活码" : "激活码无效", null);
        }
        if (get && p.startsWith("/user-upload/pending/")) {
            String dev = p.substring("/user-upload/pending/".length());
            JSONArray out = new JSONArray();
            List<JSONObject> all = list(d, "pendingUploads");
            synchronized (uploads) {
                for (JSONObject u : uploads) all.add(new JSONObject(u.toString()));
            }
            for (JSONObject u : all) {
                if (!dev.equals(u.optString("deviceId")) || done.contains(u.optLong("id"))) continue;
                String oss = u.optString("ossUrl");
                // The launcher opens ossUrl as it is, so a relative one is made absolute here.
                if (oss.startsWith("/")) u.put("ossUrl", root(ex) + oss);
                if (!u.has("fileSize")) {
                    File f = fileFor(oss);
                    u.put("fileSize", f != null && f.isFile() ? f.length() : 0);
                }
                out.put(u);
            }
            return ok(out);
        }
        if (post && p.startsWith("/user-upload/notify/")) {
            long id = Long.parseLong(p.substring("/user-upload/notify/".length()));
            done.add(id);
            return ok(new JSONObject().put("id", id).put("done", true));
        }
        if (post && p.equals("/user-upload/qr/generate")) {
            if (deviceId.isEmpty()) {
                return ok(new JSONObject().put("success", false).put("message", "缺少设备ID"));
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            sessions.put(id, new JSONObject().put("deviceId", deviceId).put("type", q.getOrDefault("type", ""))
                    .put("created", System.currentTimeMillis()).put("bound", false));
            return ok(new JSONObject().put("success", true).put("message", "生成成功").put("sessionId", id));
        }
        if (get && p.startsWith("/user-upload/qr/status/")) {
            JSONObject s = sessions.get(p.substring("/user-upload/qr/status/".length()));
            int status = s == null ? -1 : expired(s) ? 2 : s.getBoolean("bound") ? 1 : 0;
            return ok(new JSONObject().put("status", status));
        }
        send(ex, 404, env(404, "接口不存在: " + m + " /api" + p, null));
        return null;
    }

    /** The per-device config of /api/redeem/status: data.json's sections, then the device's overrides. */
    private static JSONObject deviceConfig(JSONObject d, String deviceId) throws Exception {
        JSONObject c = new JSONObject();
        for (String sec : new String[] {"hotel", "marquee", "ad", "screensaver"}) {
            copy(d.optJSONObject(sec), c);
        }
        JSONObject dl = d.optJSONObject("defaultLaunch");
        if (dl != null) {
            c.put("defaultLaunchEnabled", dl.optBoolean("enabled"));
            c.put("defaultLaunchPackage", dl.optString("packageName"));
            c.put("defaultLaunchAutoInstall", dl.optBoolean("autoInstall"));
        }
        JSONObject devices = d.optJSONObject("devices");
        if (devices != null) copy(devices.optJSONObject(deviceId), c);
        // VIP is never granted, whatever the data says.
        c.put("vipLevel", 0).put("vipValid", false).remove("vipExpireTime");
        c.remove("redeemCode");
        return c;
    }

    private static void copy(JSONObject from, JSONObject to) throws Exception {
        if (from == null) return;
        for (java.util.Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            to.put(k, from.opt(k));
        }
    }

    // ---------- QR upload phone page ----------

    private static boolean expired(JSONObject s) throws Exception {
        return System.currentTimeMillis() - s.getLong("created") > SESSION_TTL_MS;
    }

    private void uploadPage(HttpExchange ex, Map<String, String> q) throws Exception {
        String id = q.getOrDefault("sessionId", "");
        JSONObject s = sessions.get(id);
        if (s == null || expired(s)) {
            html(ex, "<p>二维码已过期，请在电视上重新生成。</p>");
            return;
        }
        s.put("bound", true);
        boolean apk = "apk".equals(s.optString("type"));
        html(ex, "<form method=\"post\" enctype=\"multipart/form-data\" action=\"/upload?sessionId=" + id
                + "&type=" + s.optString("type") + "\"><p>" + (apk ? "选择要上传的 APK" : "选择要上传的壁纸")
                + "</p><input type=\"file\" name=\"file\" accept=\"" + (apk ? ".apk" : "image/*,video/*")
                + "\"><p><button type=\"submit\">上传</button></p></form>");
    }

    /** A multipart form post (first part with a filename) or a raw body (name from ?fileName=). */
    private void uploadPost(HttpExchange ex, Map<String, String> q) throws Exception {
        JSONObject s = sessions.get(q.getOrDefault("sessionId", ""));
        if (s == null || expired(s)) {
            html(ex, "<p>二维码已过期，请在电视上重新生成。</p>");
            return;
        }
        s.put("bound", true);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String name = q.getOrDefault("fileName", "");
        byte[] content = body;
        int b = ct.indexOf("boundary=");
        if (ct.startsWith("multipart/") && b >= 0) {
            String boundary = ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            int fn = raw.indexOf("filename=\"");
            if (fn < 0) {
                html(ex, "<p>没有收到文件。</p>");
                return;
            }
            String n = raw.substring(fn + 10, raw.indexOf('"', fn + 10));
            name = new String(n.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            int start = raw.indexOf("\r\n\r\n", fn) + 4;
            int end = raw.indexOf("\r\n--" + boundary, start);
            content = Arrays.copyOfRange(body, start, end < 0 ? body.length : end);
        }
        long id = nextUploadId.getAndIncrement();
        String type = s.optString("type");
        name = name.replaceAll(".*[/\\\\]", "").replaceAll("[^\\w.\\-\\u4e00-\\u9fa5]", "_");
        if (name.isEmpty() || name.startsWith(".")) name = "upload" + id + ("apk".equals(type) ? ".apk" : ".png");
        String stored = "uploads/" + id + "-" + name.replaceAll("[^\\w.\\-]", "_"); // ASCII in the URL
        new File(filesDir, "uploads").mkdirs();
        Files.write(new File(filesDir, stored).toPath(), content);
        synchronized (uploads) {
            uploads.add(new JSONObject().put("id", id).put("deviceId", s.getString("deviceId")).put("type", type)
                    .put("fileName", name).put("fileSize", content.length).put("ossUrl", "/files/" + stored));
        }
        html(ex, "<p>上传成功：" + name + "（" + content.length + " 字节），电视将自动接收。</p>");
    }

    // ---------- helpers ----------

    private JSONObject load() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
    }

    private static List<JSONObject> list(JSONObject d, String key) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = d.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static JSONObject ok(Object data) throws Exception {
        return env(200, "success", data);
    }

    private static JSONObject env(int code, String message, Object data) throws Exception {
        return new JSONObject().put("code", code).put("message", message).put("data", data == null ? JSONObject.NULL : data);
    }

    /** The server root as the client addressed it (its Host header). */
    private static String root(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
    }

    /** The file under files/ that a "/files/..." URL names, or null. */
    private File fileFor(String url) throws IOException {
        if (!url.startsWith("/files/")) return null;
        File f = new File(filesDir, URLDecoder.decode(url.substring(7), StandardCharsets.UTF_8));
        return f.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator) ? f : null;
    }

    private void serveFile(HttpExchange ex, String name) throws Exception {
        File f = fileFor("/files/" + name);
        if (f == null || !f.isFile()) {
            send(ex, 404, env(404, "文件不存在", null));
            return;
        }
        String n = f.getName().toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream os = ex.getResponseBody()) {
            Files.copy(f.toPath(), os);
        }
    }

    private String body(HttpExchange ex) throws IOException {
        String s = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.put(ex.getRequestURI().getPath(), s);
        return s.isEmpty() ? "{}" : s;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void html(HttpExchange ex, String inner) throws IOException {
        byte[] b = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>上传</title></head><body>" + inner + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static void send(HttpExchange ex, int status, JSONObject json) throws Exception {
        byte[] b = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
