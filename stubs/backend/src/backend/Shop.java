// Stand-in for the app's server: catalog (ads, categories, products, search, specs), comments and follows.
package backend;

import backend.BackendServer.Req;
import backend.BackendServer.Route;
import backend.Store.Ad;
import backend.Store.Cat;
import backend.Store.Comment;
import backend.Store.Follow;
import backend.Store.Group;
import backend.Store.Opt;
import backend.Store.Product;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.Store.m;
import static backend.Store.ok;

class Shop {
    /** The page of an ad of itype 1 or 2 (getAdvertiseDetail.action?id=), shown by the app's AdvertActivity. */
    static String advertPage(Req q) {
        for (Ad a : q.store.seed.ads) {
            if (a.id.equals(q.p("id"))) {
                return "<html><body><h3>" + a.name + "</h3>" + q.html(a.content) + "</body></html>";
            }
        }
        return "<html><body><p>广告不存在</p></body></html>";
    }

    static void routes(Map<String, Route> r) {
        // The ads in seed order: the banner's and the single itype "4" ad shown below it.
        r.put("phproduct/getAdvertList", new Route() {
            public Object run(Req q) {
                List<Object> list = new ArrayList<>();
                for (Ad a : q.store.seed.ads) {
                    Map<String, Object> ad = m("id", a.id, "name", a.name, "itype", a.itype, "pic", q.img(a.pic));
                    if (a.product != null) ad.put("productId", m("id", a.product, "name", q.store.product(a.product).name));
                    list.add(ad);
                }
                return ok("", "list", list);
            }
        });
        // type 1 recommended, 2 hot; best sellers first.
        r.put("phproduct/getRecommendList", new Route() {
            public Object run(Req q) {
                List<Product> all = new ArrayList<>();
                for (Product p : q.store.products.values()) if (p.rec.contains(q.p("type"))) all.add(p);
                sort(q.store, all, "2", "1");
                List<Object> list = new ArrayList<>(), files = new ArrayList<>();
                for (Product p : q.page(all, 1)) {
                    list.add(product(q, p));
                    files.add(q.img(p.pics.get(0)));
                }
                return ok("", "totalPage", q.pages(all), "list", list, "fileList", files);
            }
        });
        // type 1: every second-level category (home grid, carries parentId); type 2: first-level categories.
        r.put("phproduct/getClassList", new Route() {
            public Object run(Req q) {
                List<Object> list = new ArrayList<>();
                for (Cat c : q.store.seed.categories) {
                    if ("2".equals(q.p("type"))) list.add(cat(q, c));
                    else for (Cat k : c.children) list.add(cat(q, k));
                }
                return ok("", "list", list);
            }
        });
        // The category's picture is its best-selling product.
        r.put("phproduct/getClassDetail", new Route() {
            public Object run(Req q) {
                Cat c = q.store.cats.get(q.need("id"));
                if (c == null || c.parentId != null) throw fail("分类不存在");
                List<Object> list = new ArrayList<>();
                for (Cat k : c.children) list.add(cat(q, k));
                List<Product> all = select(q.store, c.id, null, null, null);
                sort(q.store, all, "2", "1");
                Object file = all.isEmpty() ? null : m("targetId", all.get(0).id, "url", q.img(all.get(0).pics.get(0)));
                return ok("", "file", file, "list", list);
            }
        });
        r.put("phproduct/getProductList", new Route() {
            public Object run(Req q) {
                return list(q, select(q.store, q.p("f_id"), q.p("c_id"), q.p("brand_id"), null), 1);
            }
        });
        // Search pages are 0-based.
        r.put("phproduct/getSearchNameList", new Route() {
            public Object run(Req q) {
                return list(q, select(q.store, null, null, null, q.p("searchName", "")), 0);
            }
        });
        r.put("phproduct/getSearchNameSort", new Route() {
            public Object run(Req q) {
                return list(q, select(q.store, null, null, q.p("brand_id"), q.p("searchName", "")), 0);
            }
        });
        r.put("phproduct/getHotSearch.action", new Route() {
            public Object run(Req q) {
                List<Object> list = new ArrayList<>();
                for (String w : q.store.seed.hotWords) list.add(m("words", w));
                return ok("", "list", list);
            }
        });
        r.put("phproduct/getBrand", new Route() {
            public Object run(Req q) {
                return ok("", "list", q.store.seed.brands);
            }
        });
        // isNotice: "1" when the session's user follows the product, else "0".
        r.put("phproduct/getProduct", new Route() {
            public Object run(Req q) {
                Product p = q.store.product(q.need("product_id"));
                User u = q.session();
                List<String> urls = new ArrayList<>();
                for (String pic : p.pics) urls.add(q.img(pic));
                Map<String, Object> prod = product(q, p);
                prod.put("isNotice", u != null && follow(q.store, u, p.id) != null ? "1" : "0");
                return ok("", "product", prod, "urlList", urls);
            }
        });
        // Hand-parsed by the app: {"list":[{"<group name>":[{"name","id","variable"}, ...]}, ...]}.
        r.put("phproduct/getFormatDetails", new Route() {
            public Object run(Req q) {
                List<Object> list = new ArrayList<>();
                for (Group g : q.store.product(q.need("product_id")).groups) {
                    List<Object> opts = new ArrayList<>();
                    for (Opt o : g.options) opts.add(m("name", o.name, "id", o.id, "variable", o.variable));
                    list.add(m(g.name, opts));
                }
                return ok("", "list", list);
            }
        });
        r.put("phproduct/getProductDetails", new Route() {
            public Object run(Req q) {
                Product p = q.store.product(q.need("product_id"));
                return ok("", "product", m("id", p.id, "name", p.name, "content", q.html(p.content)));
            }
        });
        r.put("phproduct/getProductParam", new Route() {
            public Object run(Req q) {
                List<Object> list = new ArrayList<>();
                for (List<String> kv : q.store.product(q.need("product_id")).params) {
                    list.add(m("name", kv.get(0), "value", kv.get(1)));
                }
                return ok("", "list", list);
            }
        });
        // score = mean level; goodcount = share of levels 4-5, as text.
        r.put("phproduct/getCommentList", new Route() {
            public Object run(Req q) {
                String id = q.store.product(q.need("product_id")).id;
                List<Comment> all = q.store.commentsOf(id);
                List<Object> list = new ArrayList<>();
                for (Comment c : q.page(all, 1)) list.add(comment(q, c));
                return ok("", "totalPage", q.pages(all), "count", all.size(), "score", q.store.score(id),
                        "goodcount", good(all) * 100 / Math.max(1, all.size()) + "%", "list", list);
            }
        });
        r.put("phuser/getNotice", new Route() {
            public Object run(Req q) {
                List<Follow> all = Store.mine(q.store.follows, q.user());
                List<Object> list = new ArrayList<>(), files = new ArrayList<>();
                for (Follow f : q.page(all, 1)) {
                    Product p = q.store.product(f.productId);
                    list.add(m("id", f.id, "createTime", f.createTime, "targetId", product(q, p)));
                    files.add(q.img(p.pics.get(0)));
                }
                return ok("", "totalPage", q.pages(all), "list", list, "fileList", files);
            }
        });
        // type "1" follows, "2" unfollows, anything else toggles.
        r.put("phuser/submitNotice", new Route() {
            public Object run(Req q) {
                User u = q.user();
                Product p = q.store.product(q.need("product_id"));
                Follow f = follow(q.store, u, p.id);
                String type = q.p("type", "");
                if (type.equals("2") || (!type.equals("1") && f != null)) {
                    if (f != null) q.store.follows.remove(f);
                    return ok("已取消关注", "isNotice", "0");
                }
                if (f == null) {
                    f = new Follow();
                    f.id = q.store.id("F");
                    f.userId = u.id;
                    f.productId = p.id;
                    f.createTime = Store.now();
                    q.store.follows.add(f);
                }
                return ok("关注成功", "isNotice", "1");
            }
        });
    }

    static Follow follow(Store s, User u, String productId) {
        for (Follow f : s.follows) if (f.userId.equals(u.id) && f.productId.equals(productId)) return f;
        return null;
    }

    static Map<String, Object> cat(Req q, Cat c) {
        return m("id", c.id, "parentId", c.parentId == null ? "0" : c.parentId, "name", c.name, "photo", q.img(c.photo));
    }

    static Map<String, Object> product(Req q, Product p) {
        List<Comment> cs = q.store.commentsOf(p.id);
        return m("id", p.id, "name", p.name, "newPrice", p.newPrice, "oldPrice", p.oldPrice, "sellNum", p.sellNum,
                "url", q.img(p.pics.get(0)), "fclassId", q.store.cats.get(p.cat).parentId, "score", q.store.score(p.id), "commentCount", cs.size(), "goodCount", good(cs));
    }

    static int good(List<Comment> cs) {
        int n = 0;
        for (Comment c : cs) if (c.level >= 4) n++;
        return n;
    }

    static Map<String, Object> comment(Req q, Comment c) {
        User u = null;
        for (User x : q.store.users) if (x.id.equals(c.userId)) u = x;
        Map<String, Object> user = u != null ? m("nickName", u.nickName, "userName", u.userName, "photo", q.img(u.photo))
                : m("nickName", c.nickName, "userName", c.userName, "photo", q.img(c.photo));
        List<String> urls = new ArrayList<>();
        for (String pic : c.pics) urls.add(q.img(pic));
        return m("id", c.id, "content", c.content, "createTime", c.createTime, "level", c.level,
                "anonymityType", c.anonymityType, "reply", c.reply, "urlList", urls, "user", user);
    }

    /** Products of a first/second-level category, of some brands ("3,7," or ""), and/or matching a word. */
    static List<Product> select(Store s, String f, String c, String brands, String word) {
        List<String> bs = new ArrayList<>(Arrays.asList(brands == null ? new String[0] : brands.split(",")));
        bs.removeAll(Collections.singleton(""));
        List<Product> out = new ArrayList<>();
        for (Product p : s.products.values()) {
            Cat cat = s.cats.get(p.cat);
            if (f != null && !f.isEmpty() && !f.equals(cat.parentId) && !f.equals(cat.id)) continue;
            if (c != null && !c.isEmpty() && !c.equals(cat.id)) continue;
            if (!bs.isEmpty() && !bs.contains(p.brand)) continue;
            if (word != null && !p.name.toLowerCase().contains(word.trim().toLowerCase())) continue;
            out.add(p);
        }
        return out;
    }

    /** sort "1" price, "2" sales, "3" rating; order "1" descending, "2" ascending; no sort keeps seed order. */
    static void sort(final Store s, List<Product> list, String sort, String order) {
        if (sort == null || !sort.matches("[123]")) return;
        final int key = Integer.parseInt(sort);
        Comparator<Product> cmp = new Comparator<Product>() {
            public int compare(Product a, Product b) {
                return Double.compare(value(a), value(b));
            }

            double value(Product p) {
                return key == 1 ? p.newPrice : key == 2 ? p.sellNum : s.score(p.id);
            }
        };
        Collections.sort(list, "2".equals(order) ? cmp : Collections.reverseOrder(cmp));
    }

    static Object list(Req q, List<Product> all, int first) {
        sort(q.store, all, q.p("sort"), q.p("order"));
        List<Object> list = new ArrayList<>();
        for (Product p : q.page(all, first)) list.add(product(q, p));
        return ok("", "totalPage", q.pages(all), "list", list);
    }
}
