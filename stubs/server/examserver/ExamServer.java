/*
 * Stand-in for the exam servers the app talks to (user and gold service, resource pack, question
 * bank, results, score query, SMS gateway, banners). One HTTP server answers on 127.0.0.1 ports
 * 80, 88 and 8080 and dispatches by path only; point the app's host names at 127.0.0.1 with
 * stubs/hosts (-Djdk.net.hosts.file). Everything is computed from the files in the data folder,
 * loaded at start and then kept in memory, so a fresh start means fresh seed data.
 */
package examserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ExamServer {

    private static final int[] PORTS = {80, 88, 8080};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern BANK = Pattern.compile("questions_(\\d+)\\.json");
    private static final String JSON = "application/json; charset=utf-8";

    private final File dir;
    private final File pack;
    private final String version;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final JsonArray scores;
    private final Map<Integer, JsonObject> sections = new TreeMap<>();
    private final List<Map<String, String>> seedResults = new ArrayList<>();
    private final List<Map<String, String>> results = new ArrayList<>();
    private final Set<String> trades = new HashSet<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private String lastSms;

    private ExamServer(File dir) throws IOException {
        this.dir = dir;
        this.pack = new File(dir, "pack/subject");
        version = new String(Files.readAllBytes(new File(dir, "pack/VERSION").toPath()), StandardCharsets.UTF_8).trim();
        for (JsonElement e : read("users.json").getAsJsonArray()) {
            users.put(str(e.getAsJsonObject(), "userid"), e.getAsJsonObject());
        }
        scores = read("scores.json").getAsJsonArray();
        for (JsonElement e : read("results.json").getAsJsonArray()) {
            Map<String, String> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                m.put(f.getKey(), f.getValue().getAsString());
            }
            seedResults.add(m);
        }
        String[] names = dir.list();
        Arrays.sort(names);
        for (String name : names) {
            Matcher m = BANK.matcher(name);
            if (m.matches()) {
                sections.put(Integer.valueOf(m.group(1)), buildSection(read(name).getAsJsonObject(), name));
            }
        }
    }

    /** Loads the data in dataDir and serves it on 127.0.0.1 ports 80, 88 and 8080. */
    public static ExamServer start(File dataDir) throws IOException {
        ExamServer s = new ExamServer(dataDir);
        try {
            for (int port : PORTS) {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                http.createContext("/", s::handle);
                http.start();
                s.servers.add(http);
            }
        } catch (IOException e) {
            s.stop();
            throw new IOException("cannot listen on 127.0.0.1:" + Arrays.toString(PORTS) + ": " + e, e);
        }
        return s;
    }

    public void stop() {
        for (HttpServer http : servers) {
            http.stop(0);
        }
        servers.clear();
    }

    /** The user's gold (lastMoney), or -1 for an unknown user. */
    public synchronized int gold(String userid) {
        JsonObject u = users.get(userid);
        return u == null ? -1 : u.get("lastMoney").getAsInt();
    }

    /** The parameters of each result uploaded since start (not the seed results), oldest first. */
    public synchronized List<Map<String, String>> results() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> r : results) {
            copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(r)));
        }
        return Collections.unmodifiableList(copy);
    }

    /** The text of the last SMS the gateway stand-in would have sent, or null. */
    public synchronized String lastSms() {
        return lastSms;
    }

    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : "stubs/server/data");
        start(data);
        System.out.println("exam servers up on 127.0.0.1 ports " + Arrays.toString(PORTS) + ", data " + data.getAbsolutePath());
    }

    // ---- data ----

    private JsonElement read(String name) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    /** Turns a bank file (parts with question lists) into the qu_set / qu_single the app reads. */
    private JsonObject buildSection(JsonObject bank, String file) throws IOException {
        int section = bank.get("Section").getAsInt();
        JsonObject set = new JsonObject();
        JsonObject single = new JsonObject();
        set.addProperty("Section", section);
        char expected = 'A';
        for (Map.Entry<String, JsonElement> p : bank.getAsJsonObject("Parts").entrySet()) {
            String part = p.getKey();
            JsonObject po = p.getValue().getAsJsonObject();
            check(part.equals(String.valueOf(expected++)), file + ": parts must be A, B, C... in order, got " + part);
            String txt = packFile(str(po, "TXT"));
            List<String> ids = new ArrayList<>();
            for (JsonElement qe : po.getAsJsonArray("Questions")) {
                JsonObject q = qe.getAsJsonObject();
                String id = str(q, "id");
                check(!id.isEmpty() && !single.has(id), file + ": missing or repeated id " + id);
                JsonArray opts = q.has("Options") ? q.getAsJsonArray("Options") : new JsonArray();
                int n = opts.size();
                String ans = str(q, "Ans");
                String pic = packFile(str(q, "Pic"));
                check(n == 0 || (n >= 2 && n <= 4), file + ": " + id + " needs 0 or 2-4 options");
                check(n == 0 ? !ans.isEmpty() : ans.length() == 1 && ans.charAt(0) >= 'A' && ans.charAt(0) < 'A' + n,
                        file + ": " + id + " has a bad answer " + ans);
                JsonObject s = new JsonObject();
                s.addProperty("Section", section);
                s.addProperty("Type1", q.has("Type1") ? str(q, "Type1") : str(bank, "Type1"));
                s.addProperty("Type2", pic.isEmpty() ? "TXT" : "PIC");
                s.addProperty("Type3", n == 0 ? 1 : n);
                s.addProperty("Txt", q.has("Txt") ? packFile(str(q, "Txt")) : txt);
                s.addProperty("Pic", pic);
                s.addProperty("Sound", packFile(str(q, "Sound")));
                s.addProperty("SubQ", str(q, "SubQ"));
                s.addProperty("Ans", ans);
                for (int i = 0; i < 4; i++) {
                    s.addProperty(String.valueOf((char) ('A' + i)), i < n ? opts.get(i).getAsString() : "null");
                }
                JsonArray skills = q.getAsJsonArray("Skills");
                check(skills != null && skills.size() == 5, file + ": " + id + " needs 5 skill weights");
                for (int i = 0; i < 5; i++) {
                    int w = skills.get(i).getAsInt();
                    check(w >= 0 && w <= 3, file + ": " + id + " skill weight out of 0..3");
                    s.addProperty("S" + (i + 1), w);
                }
                single.add(id, s);
                ids.add(id);
            }
            set.addProperty("Part" + part, String.join("&", ids));
            String mp3 = packFile(str(po, "MP3"));
            if (!mp3.isEmpty()) {
                set.addProperty(part + "_MP3", mp3);
            }
            if (!txt.isEmpty()) {
                set.addProperty(part + "_TXT", txt);
            }
        }
        JsonObject data = new JsonObject();
        data.add("qu_set", set);
        data.add("qu_single", single);
        return data;
    }

    /** A file name the pack must hold ("" stays ""). */
    private String packFile(String name) throws IOException {
        check(name.isEmpty() || new File(pack, name).isFile(), "pack has no file " + name);
        return name;
    }

    private static void check(boolean ok, String msg) throws IOException {
        if (!ok) {
            throw new IOException("bad data: " + msg);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=utf-8", "Method Not Allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            List<String> p = new ArrayList<>();
            for (String seg : ex.getRequestURI().getRawPath().substring(1).split("/", -1)) {
                p.add(decode(seg));
            }
            Map<String, String> q = new LinkedHashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            dispatch(ex, p, q);
        } catch (IllegalArgumentException e) {
            send(ex, 400, "text/plain; charset=utf-8", "Bad Request".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "Server Error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized void dispatch(HttpExchange ex, List<String> p, Map<String, String> q) throws IOException {
        byte[] banner;
        if (is(p, 2, "appserver", "user")) {
            json(ex, user(q));
        } else if (is(p, 2, "appserver", "m")) {
            json(ex, money(q));
        } else if (is(p, 4, "upload", "config", "3ew3", "config.json")) {
            JsonObject o = new JsonObject();
            o.addProperty("subject", version);
            json(ex, o);
        } else if (is(p, 4, "upload", "subject", "3ew3", "subject.zip")) {
            send(ex, 200, "application/zip", zip());
        } else if (is(p, 5, "examsvc", "getQu", "Tester", "3")) {
            Integer n = num(p.get(4));
            JsonObject data = n == null ? null : sections.get(n);
            JsonObject o = status(data == null ? 0 : 1);
            if (data != null) {
                o.add("data", data.deepCopy());
            }
            json(ex, o);
        } else if (is(p, 1, "uploadResult")) {
            boolean ok = !q.getOrDefault("userName", "").trim().isEmpty() && !q.getOrDefault("Section", "").trim().isEmpty();
            if (ok) {
                results.add(new LinkedHashMap<>(q));
            }
            json(ex, status(ok ? 1 : 0));
        } else if (is(p, 3, "getSetInfo", "3")) {
            json(ex, setInfo(p.get(2)));
        } else if (is(p, 4, "api", "getSInfo") && "3".equals(p.get(3))) {
            json(ex, skills(p.get(2)));
        } else if (is(p, 5, "examsvc", "queryFen")) {
            json(ex, score(p.get(2), p.get(4)));
        } else if (is(p, 4, "examsvc", "sms")) {
            json(ex, sms(p.get(2), p.get(3)));
        } else if (is(p, 4, "upload", "urlpng", "3EW") && (banner = banner(p.get(3))) != null) {
            send(ex, 200, "image/png", banner);
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- services ----

    private JsonObject user(Map<String, String> q) {
        String cmd = q.getOrDefault("cmd", "");
        String id = q.getOrDefault("userid", "").trim();
        String pw = q.getOrDefault("passwd", "");
        JsonObject u = users.get(id);
        if ("2".equals(cmd)) {
            if (id.isEmpty() || pw.isEmpty()) {
                return env(3, "参数错误");
            }
            if (u != null) {
                return env(2, "该手机号已注册");
            }
            u = new JsonObject();
            u.addProperty("userid", id);
            u.addProperty("phone", id);
            u.addProperty("passwd", pw);
            for (String f : new String[] {"nickname", "enname", "sex", "birthday", "testTime", "comefrom"}) {
                u.addProperty(f, "");
            }
            u.addProperty("lastMoney", 0);
            Integer lev = num(q.get("lev"));
            u.addProperty("level", lev == null ? 3 : lev);
            u.addProperty("clt1", q.getOrDefault("clt", ""));
            u.addProperty("reg_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            users.put(id, u);
            return withObj(env(0, "注册成功"), u);
        }
        if (!"1".equals(cmd) && !"3".equals(cmd)) {
            return env(9, "未知命令");
        }
        if (u == null || !pw.equals(str(u, "passwd"))) {
            return env(1, "用户名或密码错误");
        }
        if ("3".equals(cmd)) {
            String[][] fields = {{"nickname", "nickname"}, {"enname", "enname"}, {"sex", "sex"},
                {"birthday", "birthday"}, {"testtime", "testTime"}, {"comefrom", "comefrom"}};
            for (String[] f : fields) {
                if (q.containsKey(f[0])) {
                    u.addProperty(f[1], q.get(f[0]));
                }
            }
        }
        return withObj(env(0, ""), u);
    }

    private JsonObject money(Map<String, String> q) {
        String cmd = q.getOrDefault("cmd", "");
        if (!"5".equals(cmd) && !"7".equals(cmd)) {
            return env(9, "未知命令");
        }
        JsonObject u = users.get(q.getOrDefault("uid", ""));
        if (u == null) {
            return env(1, "用户不存在");
        }
        int gold = u.get("lastMoney").getAsInt();
        Integer n = num(q.get("5".equals(cmd) ? "mcount" : "count"));
        if ("5".equals(cmd)) {
            if (n == null || n < 0) {
                return env(3, "参数错误");
            }
            if (gold < n) {
                return env(2, "金币不足");
            }
            gold -= n;
        } else {
            String no = q.getOrDefault("no", "").trim();
            if (no.isEmpty() || n == null || n <= 0) {
                return env(3, "参数错误");
            }
            if (!trades.add(no)) {
                return env(4, "该订单已处理");
            }
            gold += n;
        }
        u.addProperty("lastMoney", gold);
        JsonObject o = env(0, "");
        o.addProperty("lastMoney", gold);
        return o;
    }

    private List<Map<String, String>> allResults() {
        List<Map<String, String>> all = new ArrayList<>(seedResults);
        all.addAll(results);
        return all;
    }

    private JsonObject setInfo(String section) {
        Integer n = num(section);
        if (n == null) {
            return status(0);
        }
        int sum = 0;
        int count = 0;
        for (Map<String, String> r : allResults()) {
            if (n.equals(num(r.get("Section")))) {
                Integer score = num(r.get("Score"));
                sum += score == null ? 0 : score;
                count++;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("ScoreNum", sum);
        d.addProperty("PersonNum", count);
        JsonObject o = status(1);
        o.add("data", d);
        return o;
    }

    private JsonObject skills(String userid) {
        int[] right = new int[6];
        int[] count = new int[6];
        boolean known = users.containsKey(userid);
        for (Map<String, String> r : allResults()) {
            if (userid.equals(r.get("userName"))) {
                known = true;
                for (int i = 1; i <= 5; i++) {
                    Integer a = num(r.get("S" + i + "right"));
                    Integer b = num(r.get("S" + i + "count"));
                    right[i] += a == null ? 0 : a;
                    count[i] += b == null ? 0 : b;
                }
            }
        }
        if (!known) {
            return status(0);
        }
        JsonObject d = new JsonObject();
        for (int i = 1; i <= 5; i++) {
            d.addProperty("S" + i + "_Right", right[i]);
            d.addProperty("S" + i + "_Count", count[i]);
        }
        JsonObject o = status(1);
        o.add("data", d);
        return o;
    }

    private JsonObject score(String cert, String name) {
        for (JsonElement e : scores) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "cszh").equalsIgnoreCase(cert.trim()) && str(row, "name").equals(name.trim())) {
                JsonObject o = status(1);
                o.add("data", row.deepCopy());
                return o;
            }
        }
        JsonObject o = status(0);
        o.addProperty("msg", "未查询到成绩");
        return o;
    }

    private JsonObject sms(String phone, String code) {
        if (!phone.matches("1\\d{10}") || !code.matches("\\d{4,8}")) {
            return env(1, "手机号或验证码格式错误");
        }
        // No message is actually sent: the text is only kept for lastSms and printed, where a real
        // SMS gateway would deliver it to the phone.
        lastSms = "【3E】您的验证码是" + code;
        System.out.println("[sms stand-in] to " + phone + ": " + lastSms);
        return env(0, "");
    }

    private byte[] banner(String name) throws IOException {
        File f = new File(dir, "banner/" + name);
        return name.matches("[\\w-]+\\.png") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** The resource pack, zipped now from pack/subject as entries subject/... */
    private byte[] zip() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            addDir(zos, pack, "subject/");
        }
        return bos.toByteArray();
    }

    private static void addDir(ZipOutputStream zos, File d, String prefix) throws IOException {
        zos.putNextEntry(new ZipEntry(prefix));
        zos.closeEntry();
        File[] files = d.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                addDir(zos, f, prefix + f.getName() + "/");
            } else {
                ZipEntry e = new ZipEntry(prefix + f.getName());
                e.setTime(f.lastModified());
                zos.putNextEntry(e);
                Files.copy(f.toPath(), zos);
                zos.closeEntry();
            }
        }
    }

    // ---- helpers ----

    private static boolean is(List<String> p, int size, String... prefix) {
        return p.size() == size && p.subList(0, prefix.length).equals(Arrays.asList(prefix));
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Integer num(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject env(int retcode, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("retcode", retcode);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject withObj(JsonObject o, JsonObject obj) {
        o.add("obj", obj.deepCopy());
        return o;
    }

    private static JsonObject status(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, JSON, GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
