// Stand-in for the app's server: all of its state (catalog loaded from seed.json, accounts, carts, orders, ...).
package backend;

import com.google.gson.JsonArray;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Store {
    // ---- catalog (seed.json) ----
    static class Cat { String id, name, photo, parentId; List<Cat> children = new ArrayList<>(); }
    static class Brand { String id, name; }
    static class Opt { String id, name; double variable; }
    static class Group { String id, name; List<Opt> options = new ArrayList<>(); }
    static class Product {
        String id, name, cat, brand, content;
        double newPrice, oldPrice;
        int sellNum;
        List<String> rec = new ArrayList<>(), pics = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        List<List<String>> params = new ArrayList<>();
    }
    static class Ad { String id, name, itype, pic, product, content; }
    static class Service { String id, name, payName, content, industryId; double money; }
    static class Industry { String id, name, photo; List<Service> services = new ArrayList<>(); }
    static class Help { String question, answer; }
    /** Anything with an id that may belong to a user. */
    static class Row { String id, userId; }
    static class Msg extends Row { String type, headline, content, pic, product, createTime; }
    static class Comment extends Row {
        String product, nickName, userName, photo, anonymityType, content, reply = "", createTime;
        int level;
        List<String> pics = new ArrayList<>();
    }
    static class User extends Row { String userName, password, nickName = "", photo = "", sex = "", weixinNum = ""; }

    static class Seed {
        String phone;
        Map<String, String> pay;
        List<Cat> categories;
        List<Brand> brands;
        List<String> hotWords;
        List<Product> products;
        List<Ad> ads;
        List<Industry> industries;
        List<Help> help;
        JsonArray regions;
        List<Msg> messages;
        List<Comment> comments;
        List<User> users;
    }

    // ---- state made by the app's calls ----
    static class Cart extends Row { String productId; int num; List<Opt> opts = new ArrayList<>(); }
    static class Address extends Row { String connector, phone, province, city, area, details, code, defaultType; }
    static class Line { String id, productId, name, format, pic, hasComment = "1"; int count; double money; }
    static class Order extends Row {
        String orderNum, istatus = "1", isCancel = "0", createTime, remarks, expressType = "", expressId = "";
        double money;
        Address address;
        List<Line> lines = new ArrayList<>();
        long paidAt, shippedAt, doneAt;
    }
    static class SvcOrder extends Row { String serviceId, connector, phone, commend, payStatus = "1", createTime; double money; }
    static class Follow extends Row { String productId, createTime; }

    final Seed seed;
    final File home, uploads;
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, Opt> opts = new HashMap<>();
    final Map<String, Group> groupOfOpt = new HashMap<>();
    final Map<String, Cat> cats = new LinkedHashMap<>();
    final Map<String, Service> services = new LinkedHashMap<>();
    final List<User> users = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    final List<Cart> carts = new ArrayList<>();
    final List<Address> addresses = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<SvcOrder> svcOrders = new ArrayList<>();
    final List<Follow> follows = new ArrayList<>();
    final List<String[]> suggestions = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();     // phone/sysType -> last SMS code
    final Map<String, String> sessions = new HashMap<>();  // sessionId -> user id
    final Map<String, Integer> seq = new HashMap<>();
    long shipDelayMs = Long.getLong("backend.shipDelay", 60) * 1000; // paid orders ship after this

    Store(File home) throws IOException {
        this.home = home;
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(home, "seed.json").toPath()), StandardCharsets.UTF_8)) {
            seed = BackendServer.GSON.fromJson(r, Seed.class);
        }
        uploads = Files.createTempDirectory("backend-upload").toFile();
        for (Cat c : seed.categories) {
            cats.put(c.id, c);
            for (Cat k : c.children) {
                k.parentId = c.id;
                cats.put(k.id, k);
            }
        }
        for (Product p : seed.products) {
            products.put(p.id, p);
            for (Group g : p.groups) {
                for (Opt o : g.options) {
                    opts.put(o.id, o);
                    groupOfOpt.put(o.id, g);
                }
            }
        }
        for (Industry i : seed.industries) {
            for (Service s : i.services) {
                s.industryId = i.id;
                services.put(s.id, s);
            }
        }
        for (User u : seed.users) {
            u.id = id("U");
            users.add(u);
        }
        for (Comment c : seed.comments) {
            c.id = id("CM");
            comments.add(c);
        }
        for (Msg m : seed.messages) {
            m.id = id("M");
            messages.add(m);
        }
    }

    String id(String prefix) {
        Integer n = seq.get(prefix);
        n = n == null ? 1 : n + 1;
        seq.put(prefix, n);
        return prefix + n;
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static double money(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> map = m("success", true, "msg", msg, "code", 0);
        map.putAll(m(kv));
        return map;
    }

    static <T extends Row> T find(List<T> list, String id) {
        for (T t : list) if (t.id.equals(id)) return t;
        return null;
    }

    /** The user's rows, newest first. */
    static <T extends Row> List<T> mine(List<T> list, User u) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (u.id.equals(t.userId)) out.add(0, t);
        return out;
    }

    User userByName(String phone) {
        for (User u : users) if (u.userName.equals(phone)) return u;
        return null;
    }

    Product product(String id) {
        Product p = products.get(id);
        if (p == null) throw BackendServer.fail("商品不存在");
        return p;
    }

    /** Checks and consumes the SMS code last issued for phone and sysType. */
    boolean takeCode(String phone, String sysType, String code) {
        String key = phone + "/" + sysType;
        if (code == null || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    List<Comment> commentsOf(String productId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) if (c.product.equals(productId)) out.add(0, c);
        return out;
    }

    double score(String productId) {
        List<Comment> list = commentsOf(productId);
        double sum = 0;
        for (Comment c : list) sum += c.level;
        return list.isEmpty() ? 0 : Math.round(sum / list.size() * 10) / 10.0;
    }

    /** A paid order ships once shipDelayMs has passed (the server's own shipping, no endpoint). */
    void ship(Order o, boolean now) {
        if (o.istatus.equals("2") && (now || System.currentTimeMillis() - o.paidAt >= shipDelayMs)) {
            o.istatus = "3";
            o.shippedAt = now ? System.currentTimeMillis() : o.paidAt + shipDelayMs;
            notice(o, "您的订单" + o.orderNum + "已发货，" + Orders.carrier(o.expressType) + "运单号" + o.expressId, o.shippedAt);
        }
    }

    void shipDue() {
        for (Order o : orders) ship(o, false);
    }

    /** Order notifications (message type 1) for the order's owner. */
    void notice(Order o, String text, long at) {
        Msg m = new Msg();
        m.id = id("M");
        m.type = "1";
        m.userId = o.userId;
        m.headline = "订单通知";
        m.content = text;
        m.pic = o.lines.get(0).pic;
        m.product = o.lines.get(0).productId;
        m.createTime = time(at);
        messages.add(m);
    }
}
