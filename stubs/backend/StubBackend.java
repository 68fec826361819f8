/*
 * Stands in for the app's backend server (ApiRequest's "https://api.example" + path), which cannot
 * be had. It answers every path in src/main/res/values/api.xml from its own state and the plain
 * files in stubs/backend/data, in the JSON the pages parse: {"code":200,"msg":...,"data":...}.
 * It also stands in for the SMS gateway: a verification code is printed instead of being sent.
 *
 * Standalone: java stubs/backend/StubBackend.java PORT [latestVersion] [dataDir]
 * In-process: StubBackend b = StubBackend.start(0, "1.0.2", new File("stubs/backend/data"));
 *             System.setProperty("api.base", b.baseUrl()); ... b.stop();
 * JDK only (com.sun.net.httpserver); requests are form-urlencoded or multipart POSTs.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubBackend {

    private static final String MSG_OK = "成功";

    private final HttpServer server;
    private final ExecutorService executor;
    private final String latestVersion;
    private final File dataDir;
    private final File photoDir;
    private final SecureRandom random = new SecureRandom();

    /** phone -> last code sent */
    private final Map<String, String> codes = new HashMap<>();
    /** token -> phone */
    private final Map<String, String> tokens = new HashMap<>();
    /** phone -> that user's cases, oldest first */
    private final Map<String, List<Case>> cases = new HashMap<>();
    /** photo id -> stored file */
    private final Map<Integer, File> photos = new HashMap<>();
    private int lastCaseId = 0;
    private int lastPhotoId = 0;

    private static class Case {
        String id;
        String caseNo;
        String type;
        String time;
        List<Integer> photoIds = new ArrayList<>();
    }

    private StubBackend(int port, String latestVersion, File dataDir) throws IOException {
        this.latestVersion = latestVersion;
        this.dataDir = dataDir;
        this.photoDir = Files.createTempDirectory("stub-backend-photos").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1:port (0 picks a free port), reading its tables from dataDir. */
    public static StubBackend start(int port, String latestVersion, File dataDir) throws IOException {
        StubBackend backend = new StubBackend(port, latestVersion, dataDir);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the api.base setting, e.g. "http://127.0.0.1:8080". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The last verification code sent to phone (what the SMS would carry), or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Logs phone in as a right code would, and returns the new token. */
    public synchronized String tokenFor(String phone) {
        String token = newToken();
        tokens.put(token, phone);
        return token;
    }

    /** Stops the server and removes the stored photos. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        File[] files = photoDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        photoDir.delete();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String version = args.length > 1 ? args[1] : "1.0";
        File data = new File(args.length > 2 ? args[2] : "stubs/backend/data");
        StubBackend backend = start(port, version, data);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("StubBackend on " + backend.baseUrl() + " (latest version " + version
                + ", data " + data.getPath() + ")");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            if (path.startsWith("/photos/")) {
                servePhoto(ex, path.substring("/photos/".length()));
            } else if (path.startsWith("/download/")) {
                byte[] apk = updateBytes();
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (path.startsWith("/api/")) {
                Map<String, String> params = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                readParams(ex, params, files);
                String json;
                synchronized (this) {
                    json = api(path, params, files, base);
                }
                if (json == null) {
                    send(ex, 404, "application/json;charset=UTF-8",
                            reply(404, "no such path: " + path, null).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private void servePhoto(HttpExchange ex, String id) throws IOException {
        File file;
        synchronized (this) {
            file = id.matches("\\d+") ? photos.get(Integer.parseInt(id)) : null;
        }
        if (file == null) {
            send(ex, 404, "text/plain", "no such photo".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
        }
    }

    /** Query string, then a form-urlencoded or multipart body. */
    private void readParams(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files)
            throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(type), params, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                String b = part.substring("boundary=".length());
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        return "";
    }

    /** Each part: headers, a blank line, its bytes; parts with a filename are files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int headerEnd = indexOf(body, blank, start);
            int end = indexOf(body, next, headerEnd + 4);
            if (headerEnd < 0 || end < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, end);
            String name = headerValue(headers, "name");
            if (name != null) {
                if (headerValue(headers, "filename") != null) {
                    files.put(name, data);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    /** The quoted value of key="..." in the part's Content-Disposition. */
    private static String headerValue(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String item : line.split(";")) {
                item = item.trim();
                if (item.startsWith(key + "=")) {
                    String v = item.substring(key.length() + 1);
                    return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- API

    /** The JSON reply for an API path, or null for an unknown path. */
    private String api(String path, Map<String, String> p, Map<String, byte[]> files, String base)
            throws IOException {
        switch (path) {
            case "/api/sms/code":
                return sendCode(p.get("phone"));
            case "/api/user/login":
                return login(p.get("phone"), p.get("code"));
            default:
                break;
        }
        String phone = p.get("token") == null ? null : tokens.get(p.get("token"));
        switch (path) {
            case "/api/dict/car-types":
            case "/api/dict/provinces":
            case "/api/dict/plate-prefixes":
            case "/api/case/history":
            case "/api/message/list":
            case "/api/case/create":
            case "/api/case/evidence":
            case "/api/violation/search":
            case "/api/app/version":
            case "/api/case/photo":
                if (phone == null) {
                    return reply(401, "登录已失效，请重新登录", null);
                }
                break;
            default:
                return null;
        }
        switch (path) {
            case "/api/dict/car-types":
                return reply(200, MSG_OK, table("car_types.csv", "code", "name"));
            case "/api/dict/provinces":
                return reply(200, MSG_OK, table("provinces.csv", "id", "name"));
            case "/api/dict/plate-prefixes":
                return platePrefixes(p.get("provinceId"));
            case "/api/case/history":
                return history(phone, base);
            case "/api/message/list":
                return messages(phone, base);
            case "/api/case/create":
                return createCase(phone, p.get("type"));
            case "/api/case/evidence":
                return evidence(phone, base);
            case "/api/violation/search":
                return searchViolations(p.get("carNo"), p.get("carType"), p.get("code"));
            case "/api/app/version":
                return version(p.get("versionName"), base);
            default:
                return uploadPhoto(phone, p.get("accidentId"), files.get("file"));
        }
    }

    private String sendCode(String phone) {
        if (phone == null || phone.trim().isEmpty()) {
            return reply(400, "请输入手机号", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[StubBackend] SMS code for " + phone + ": " + code);
        return reply(200, "验证码已发送", null);
    }

    private String login(String phone, String code) {
        String sent = phone == null ? null : codes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return reply(400, "验证码错误", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", tokenFor(phone));
        return reply(200, "登录成功", data);
    }

    /** Entries {"id": province id, "name": plate prefix} in file order, for one province or all. */
    private String platePrefixes(String provinceId) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : table("plate_prefixes.csv", "id", "name")) {
            if (provinceId == null || provinceId.isEmpty() || provinceId.equals(row.get("id"))) {
                list.add(row);
            }
        }
        return reply(200, MSG_OK, list);
    }

    private String createCase(String phone, String type) {
        Case c = new Case();
        c.id = String.valueOf(++lastCaseId);
        Date now = new Date();
        c.caseNo = "KC" + new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%04d", lastCaseId);
        c.type = type;
        c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        cases.computeIfAbsent(phone, k -> new ArrayList<>()).add(c);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accidentId", c.id);
        return reply(200, MSG_OK, data);
    }

    private String uploadPhoto(String phone, String accidentId, byte[] bytes) throws IOException {
        Case c = null;
        for (Case each : userCases(phone)) {
            if (each.id.equals(accidentId)) {
                c = each;
            }
        }
        if (c == null) {
            return reply(400, "案件不存在", null);
        }
        if (bytes == null || bytes.length == 0) {
            return reply(400, "没有收到照片", null);
        }
        int id = ++lastPhotoId;
        File file = new File(photoDir, id + ".jpg");
        Files.write(file.toPath(), bytes);
        photos.put(id, file);
        c.photoIds.add(id);
        return reply(200, MSG_OK, String.valueOf(id));
    }

    private List<Case> userCases(String phone) {
        List<Case> list = cases.get(phone);
        return list == null ? new ArrayList<Case>() : list;
    }

    /** The user's cases, newest first. */
    private List<Case> newestFirst(String phone) {
        List<Case> list = new ArrayList<>(userCases(phone));
        java.util.Collections.reverse(list);
        return list;
    }

    private static String status(Case c) {
        return c.photoIds.isEmpty() ? "待上传照片" : "已上传" + c.photoIds.size() + "张照片，已受理";
    }

    private String history(String phone, String base) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Case c : newestFirst(phone)) {
            String firstPhoto = c.photoIds.isEmpty() ? "" : base + "/photos/" + c.photoIds.get(0);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", c.id);
            item.put("caseNo", c.caseNo);
            item.put("caseTime", c.time);
            item.put("caseType", caseType(c.type));
            item.put("accidentType", c.type);
            item.put("flowStage", c.photoIds.isEmpty() ? "报案" : "取证");
            item.put("status", status(c));
            item.put("statusId", c.photoIds.isEmpty() ? "0" : "1");
            item.put("carNos", "");
            item.put("address", "");
            item.put("dutyBookSmall", firstPhoto);
            item.put("dutyBookOriginal", firstPhoto);
            item.put("isReviewed", "0");
            list.add(item);
        }
        return reply(200, MSG_OK, list);
    }

    /** "01-0" gives 1. */
    private static int caseType(String type) {
        String head = type == null ? "" : type.split("-")[0];
        return head.matches("\\d+") ? Integer.parseInt(head) : 0;
    }

    private String messages(String phone, String base) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Case c : newestFirst(phone)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", "事故快处报案通知");
            item.put("caseDate", c.time);
            item.put("caseNo", c.caseNo);
            item.put("flowDesc", status(c));
            item.put("done", !c.photoIds.isEmpty());
            item.put("originalImage", c.photoIds.isEmpty() ? "" : base + "/photos/" + c.photoIds.get(0));
            list.add(item);
        }
        return reply(200, MSG_OK, list);
    }

    private String evidence(String phone, String base) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Case c : newestFirst(phone)) {
            List<Map<String, Object>> images = new ArrayList<>();
            for (int id : c.photoIds) {
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("originalImageURL", base + "/photos/" + id);
                image.put("smallImageURL", base + "/photos/" + id);
                images.add(image);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("accidentTime", c.time);
            item.put("images", images);
            list.add(item);
        }
        return reply(200, MSG_OK, list);
    }

    /** The vehicle must match plate, type and code; its violations are listed and summed. */
    private String searchViolations(String carNo, String carType, String code) throws IOException {
        boolean found = false;
        for (Map<String, Object> v : table("vehicles.csv", "carNo", "carType", "code")) {
            if (v.get("carNo").equals(carNo) && v.get("carType").equals(carType)
                    && String.valueOf(v.get("code")).equalsIgnoreCase(code)) {
                found = true;
            }
        }
        if (!found) {
            return reply(400, "未查到该车辆，请核对车牌号、车辆类型和识别代码", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        int deduct = 0;
        int fine = 0;
        for (Map<String, Object> row : table("violations.csv", "carNo", "violationTime", "address", "behavior",
                "deduct", "fine")) {
            if (row.remove("carNo").equals(carNo)) {
                deduct += Integer.parseInt((String) row.get("deduct"));
                fine += Integer.parseInt((String) row.get("fine"));
                list.add(row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("carNo", carNo);
        data.put("violationCount", String.valueOf(list.size()));
        data.put("totalDeduct", String.valueOf(deduct));
        data.put("totalFine", String.valueOf(fine));
        data.put("list", list);
        return reply(200, MSG_OK, data);
    }

    private String version(String versionName, String base) throws IOException {
        List<String> notes = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "release_notes.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                notes.add(line.trim());
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", base + "/download/app-" + latestVersion + ".apk");
        data.put("mark", String.join(" ", notes));
        data.put("needUpdate", String.valueOf(compareVersions(latestVersion, versionName) > 0));
        return reply(200, MSG_OK, data);
    }

    /** Dotted numbers compared part by part; a missing or non-numeric part counts as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** The download behind the version check's url: a small file naming the latest version. */
    private byte[] updateBytes() {
        return ("StubBackend update package, version " + latestVersion + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- data and JSON

    /** Rows of a CSV file in dataDir (header line skipped), each under the given keys. */
    private List<Map<String, Object>> table(String name, String... keys) throws IOException {
        List<String> lines = Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] cells = line.split(",", -1);
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) {
                row.put(keys[i], cells[i].trim());
            }
            rows.add(row);
        }
        return rows;
    }

    private static String reply(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        StringBuilder sb = new StringBuilder();
        json(map, sb);
        return sb.toString();
    }

    private static void json(Object value, StringBuilder sb) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                json(String.valueOf(e.getKey()), sb);
                sb.append(':');
                json(e.getValue(), sb);
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                json(item, sb);
            }
            sb.append(']');
        } else {
            String s = value.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char ch = s.charAt(i);
                if (ch == '"' || ch == '\\') {
                    sb.append('\\').append(ch);
                } else if (ch < 0x20) {
                    sb.append(String.format("\\u%04x", (int) ch));
                } else {
                    sb.append(ch);
                }
            }
            sb.append('"');
        }
    }
}
