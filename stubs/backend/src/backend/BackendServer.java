// Stand-in for the app's server: HTTP plumbing, routing, parameter and multipart parsing, JSON writing,
// picture serving, the WeChat sign-in stand-in under /sns/, and the in-process API for tests.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Route {
        Object run(Req q) throws Exception;
    }

    /** Ends a call with success:false, msg and code (-5 = not logged in). */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail(-1, msg);
    }

    /** One request: its parameters (query and form body), body, multipart files and the address it was reached at. */
    static class Req {
        final Store store;
        final Map<String, String> p = new HashMap<>();
        final List<byte[]> files = new ArrayList<>();
        final List<String> fileNames = new ArrayList<>();
        byte[] body;
        String root;   // "http://<host>/"

        Req(Store store) {
            this.store = store;
        }

        String p(String k) {
            return p.get(k);
        }

        String p(String k, String def) {
            String v = p.get(k);
            return v == null ? def : v;
        }

        String need(String k) {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty()) throw fail("参数" + k + "不能为空");
            return v.trim();
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(p.get(k).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        String base() {
            return root + "bkd/";
        }

        /** The user of the sent sessionId, or code -5. */
        Store.User user() {
            Store.User u = session();
            if (u == null) throw new Fail(-5, "请先登录");
            return u;
        }

        Store.User session() {
            String uid = store.sessions.get(p("sessionId", ""));
            for (Store.User u : store.users) if (u.id.equals(uid)) return u;
            return null;
        }

        /** URL of a seed picture name, an uploaded file, or an absolute URL kept as is. */
        String img(String name) {
            if (name == null || name.isEmpty()) return "";
            return name.contains("://") ? name : base() + "img/" + name + ".png";
        }

        String html(String s) {
            return s == null ? "" : s.replace("{img}", base() + "img/");
        }

        <T> List<T> page(List<T> all, int first) {
            int size = Math.max(1, num("pageSize", 10));
            int from = (num("pageNo", first) - first) * size;
            if (from < 0 || from >= all.size()) return new ArrayList<>();
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        }

        int pages(List<?> all) {
            int size = Math.max(1, num("pageSize", 10));
            return (all.size() + size - 1) / size;
        }
    }

    final Store store;
    final HttpServer http;
    final Map<String, Route> routes = new HashMap<>();
    final Set<String> dropped = new HashSet<>();

    BackendServer(int port, Store store) throws IOException {
        this.store = store;
        Accounts.routes(routes);
        Shop.routes(routes);
        Orders.routes(routes);
        Services.routes(routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    /** Starts the stand-in on port (0 = any free port); its data comes from stubs/backend (or -Dbackend.home). */
    public static BackendServer start(int port) {
        try {
            File home = new File(System.getProperty("backend.home", "stubs/backend"));
            return new BackendServer(port, new Store(home));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/bkd/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code issued for phone and sysType ("1" register, "2" password, "3" code login), or null. */
    public String lastCode(String phone, String sysType) {
        synchronized (store) {
            return store.codes.get(phone + "/" + sysType);
        }
    }

    /** Until the next call, every request to these paths (e.g. "phuser/login") is dropped unanswered, as on a lost network. */
    public void drop(String... paths) {
        synchronized (dropped) {
            dropped.clear();
            dropped.addAll(Arrays.asList(paths));
        }
    }

    /** Ships a paid product order now (normally it ships backend.shipDelay seconds after payment). */
    public boolean ship(String orderId) {
        synchronized (store) {
            Store.Order o = Store.find(store.orders, orderId);
            if (o == null || !o.istatus.equals("2")) return false;
            store.ship(o, true);
            return true;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + s.url() + " (WeChat sign-in at /sns/)");
        Thread.currentThread().join();
    }

    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/bkd/img/") || path.startsWith("/bkd/upload/")) {
                String name = new File(path).getName();
                File f = new File(path.startsWith("/bkd/img/") ? new File(store.home, "img") : store.uploads, name);
                if (!f.isFile()) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
                }
                return;
            }
            synchronized (dropped) {
                if (dropped.contains(path.replaceFirst("^/(bkd|sns)/", ""))) {
                    ex.close();
                    return;
                }
            }
            Req q = read(ex);
            if (path.equals("/bkd/phproduct/getAdvertiseDetail.action")) {
                send(ex, 200, "text/html;charset=UTF-8", Shop.advertPage(q).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out;
            synchronized (store) {
                try {
                    store.shipDue();
                    Route r = path.startsWith("/sns/") ? null : routes.get(path.replaceFirst("^/bkd/", ""));
                    if (path.startsWith("/sns/")) out = sns(path.substring(5), q);
                    else if (r == null) throw fail("没有这个接口：" + path);
                    else out = r.run(q);
                } catch (Fail f) {
                    out = Store.m("success", false, "msg", f.getMessage(), "code", f.code);
                }
            }
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            Object out = Store.m("success", false, "msg", "服务器错误：" + e, "code", -1);
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        }
    }

    Req read(HttpExchange ex) throws IOException {
        Req q = new Req(store);
        String host = ex.getRequestHeaders().getFirst("Host");
        q.root = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/";
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        q.body = buf.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String form = type != null && type.startsWith("application/x-www-form-urlencoded") ? new String(q.body, StandardCharsets.UTF_8) : null;
        for (String query : new String[]{ex.getRequestURI().getRawQuery(), form}) {
            if (query == null) continue;
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (kv.isEmpty()) continue;
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                q.p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        if (type != null && type.startsWith("multipart/")) multipart(q, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        return q;
    }

    /** Collects the parts named "file" of a multipart body. */
    static void multipart(Req q, String boundary) {
        byte[] body = q.body;
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;  // past the boundary's CRLF
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                if (head.matches("(?is).*name=\"file\".*")) {
                    byte[] data = new byte[next - 2 - (headEnd + 4)];
                    System.arraycopy(body, headEnd + 4, data, 0, data.length);
                    q.files.add(data);
                    q.fileNames.add(head.matches("(?is).*filename=\"[^\"]*\".*")
                            ? head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1") : "file");
                }
            }
            at = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- WeChat sign-in stand-in: the unionid is derived from the code ----
    final Map<String, String> wxTokens = new HashMap<>();  // access_token -> code

    Object sns(String path, Req q) {
        if (path.equals("oauth2/access_token")) {
            String code = q.p("code", "");
            if (code.isEmpty()) return Store.m("errcode", 40029, "errmsg", "invalid code");
            String token = random();
            // Tokens stay valid for the server's lifetime. expires_in reports 7200 seconds, but
            // nothing here removes an entry, whereas a WeChat access token stops working after
            // that time.
            wxTokens.put(token, code);
            return Store.m("access_token", token, "expires_in", 7200, "refresh_token", random(),
                    "openid", "o" + md5("open" + code).substring(0, 27), "scope", "snsapi_userinfo",
                    "unionid", unionid(code));
        }
        if (path.equals("userinfo")) {
            String code = wxTokens.get(q.p("access_token", ""));
            if (code == null) return Store.m("errcode", 40001, "errmsg", "invalid access_token");
            String union = unionid(code);
            // Apart from the nickname, this profile is fixed: the nickname ends with the last four
            // characters of the unionid. The openid is echoed from the request without being
            // checked against the token, whereas WeChat returns the signed-in user's own data.
            return Store.m("openid", q.p("openid", ""), "nickname", "微信用户" + union.substring(union.length() - 4),
                    "sex", 1, "province", "广东", "city", "深圳", "country", "中国",
                    "headimgurl", q.img("green"), "unionid", union);
        }
        return Store.m("errcode", 40066, "errmsg", "invalid url");
    }

    static String unionid(String code) {
        return "u" + md5("union" + code).substring(0, 27);
    }
}
