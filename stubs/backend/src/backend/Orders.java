// Stand-in for the app's server: cart, product orders, WeChat pay parameters, the billing "paid" report,
// logistics and evaluations.
package backend;

import backend.BackendServer.Req;
import backend.BackendServer.Route;
import backend.Store.Address;
import backend.Store.Cart;
import backend.Store.Comment;
import backend.Store.Group;
import backend.Store.Line;
import backend.Store.Opt;
import backend.Store.Order;
import backend.Store.Product;
import backend.Store.SvcOrder;
import backend.Store.User;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static backend.BackendServer.fail;
import static backend.Store.m;
import static backend.Store.money;
import static backend.Store.ok;

class Orders {
    static final String[][] CARRIERS = {{"YTO", "圆通速递"}, {"SF", "顺丰速运"}, {"ZTO", "中通快递"}};

    static void routes(Map<String, Route> r) {
        // An identical product and style adds to the existing entry.
        r.put("phproduct/addShoppingCart", new Route() {
            public Object run(Req q) {
                User u = q.user();
                Product p = q.store.product(q.need("product_id"));
                int num = q.num("num", 0);
                if (num < 1) throw fail("商品最少选择一个哦！");
                List<Opt> opts = style(q.store, p, q.p("styleId", ""));
                Cart c = null;
                for (Cart x : Store.mine(q.store.carts, u)) if (x.productId.equals(p.id) && x.opts.equals(opts)) c = x;
                if (c == null) {
                    c = new Cart();
                    c.id = q.store.id("K");
                    c.userId = u.id;
                    c.productId = p.id;
                    c.opts = opts;
                    q.store.carts.add(c);
                }
                c.num += num;
                return ok("加入购物车成功", "count", Store.mine(q.store.carts, u).size());
            }
        });
        r.put("phproduct/selectShoppingCart", new Route() {
            public Object run(Req q) {
                List<Object> list = new ArrayList<>();
                for (Cart c : Store.mine(q.store.carts, q.user())) {
                    Product p = q.store.product(c.productId);
                    Map<String, Object> prod = Shop.product(q, p);
                    prod.put("newPrice", unit(p, c.opts));
                    List<Object> opts = new ArrayList<>(), pics = new ArrayList<>();
                    for (Opt o : c.opts) {
                        Group g = q.store.groupOfOpt.get(o.id);
                        opts.add(m("id", o.id, "value", o.name, "classFormatId", m("id", g.id, "name", g.name)));
                    }
                    for (String pic : p.pics) pics.add(q.img(pic));
                    list.add(m("cartId", c.id, "num", c.num, "product", prod, "list", opts, "listPic", pics));
                }
                return ok("", "ListAll", list);
            }
        });
        // styleId "" keeps the chosen options and changes only num.
        r.put("phproduct/updateShoppingCart", new Route() {
            public Object run(Req q) {
                Cart c = own(q.store.carts, q.user(), q.need("cartId"), "购物车商品不存在");
                int num = q.num("num", 0);
                if (num < 1) throw fail("商品最少选择一个哦！");
                if (!q.p("styleId", "").isEmpty()) c.opts = style(q.store, q.store.product(c.productId), q.p("styleId"));
                c.num = num;
                return ok("修改成功");
            }
        });
        // list = JSON array of cart ids, e.g. ["K1","K2"].
        r.put("phproduct/deleteShoppingCart", new Route() {
            public Object run(Req q) {
                User u = q.user();
                String s = q.need("list");
                List<String> ids = s.startsWith("[") ? BackendServer.GSON.<List<String>>fromJson(s,
                        new TypeToken<List<String>>() { }.getType()) : Arrays.asList(s.split(","));
                for (String id : ids) q.store.carts.remove(own(q.store.carts, u, id, "购物车商品不存在"));
                return ok("删除成功");
            }
        });
        r.put("phproduct/getShoppingCartCount", new Route() {
            public Object run(Req q) {
                return ok("", "count", Store.mine(q.store.carts, q.user()).size());
            }
        });
        // Body: [{"product_id","count","style":"S1,S7,","cartId":"K1" or ""}]; query: sessionId, address_id, remarks.
        r.put("phproduct/shoppingCartOrder", new Route() {
            public Object run(Req q) {
                User u = q.user();
                Address a = Store.find(q.store.addresses, q.need("address_id"));
                if (a == null || !a.userId.equals(u.id)) throw fail("收货地址不存在");
                List<Map<String, String>> items = BackendServer.GSON.fromJson(
                        new String(q.body, StandardCharsets.UTF_8), new TypeToken<List<Map<String, String>>>() { }.getType());
                if (items == null || items.isEmpty()) throw fail("没有要购买的商品");
                Order o = new Order();
                o.id = q.store.id("O");
                o.userId = u.id;
                o.createTime = Store.now();
                o.orderNum = o.createTime.replaceAll("\\D", "") + o.id.substring(1);
                o.remarks = q.p("remarks", "");
                o.address = BackendServer.GSON.fromJson(BackendServer.GSON.toJson(a), Address.class); // snapshot
                List<Cart> bought = new ArrayList<>();
                for (Map<String, String> it : items) {
                    Product p = q.store.product(it.get("product_id"));
                    Line l = new Line();
                    l.id = q.store.id("L");
                    l.productId = p.id;
                    l.name = p.name;
                    l.pic = p.pics.get(0);
                    List<Opt> opts = style(q.store, p, it.get("style") == null ? "" : it.get("style"));
                    StringBuilder f = new StringBuilder();
                    for (Opt x : opts) f.append(f.length() > 0 ? "," : "").append(x.name);
                    l.format = f.toString();
                    try {
                        l.count = Integer.parseInt(it.get("count"));
                    } catch (RuntimeException e) {
                        l.count = 0;
                    }
                    if (l.count < 1) throw fail("商品数量不正确");
                    l.money = unit(p, opts);
                    o.money = money(o.money + l.money * l.count);
                    o.lines.add(l);
                    String cartId = it.get("cartId");
                    if (cartId != null && !cartId.isEmpty()) bought.add(own(q.store.carts, u, cartId, "购物车商品不存在"));
                }
                q.store.carts.removeAll(bought);
                q.store.orders.add(o);
                return ok("下单成功", "order_id", o.id);
            }
        });
        // order_type 1 unpaid; 2 paid, not shipped; 3 paid or shipped (awaiting receipt); 4 finished or cancelled.
        r.put("phproduct/getProductOrder", new Route() {
            public Object run(Req q) {
                List<String> states = Arrays.asList(q.p("order_type", "").equals("3") ? new String[]{"2", "3"}
                        : new String[]{q.p("order_type", "")});
                List<Order> all = new ArrayList<>();
                for (Order o : Store.mine(q.store.orders, q.user())) {
                    if (q.p("order_type", "").isEmpty() || states.contains(o.istatus)) all.add(o);
                }
                List<Object> list = new ArrayList<>();
                for (Order o : q.page(all, 1)) list.add(m("order", order(o), "orderDetailList", lines(q, o)));
                return ok("", "totalPage", q.pages(all), "list", list);
            }
        });
        r.put("phproduct/getProductOrderDetails", new Route() {
            public Object run(Req q) {
                Order o = own(q.store.orders, q.user(), q.need("order_id"), "订单不存在");
                return ok("", "list", m("order", order(o), "orderDetail", lines(q, o)));
            }
        });
        r.put("phproduct/cancelProductOrder", new Route() {
            public Object run(Req q) {
                Order o = own(q.store.orders, q.user(), q.need("order_id"), "订单不存在");
                if (!o.istatus.equals("1")) throw fail("只能取消待付款的订单");
                o.istatus = "4";
                o.isCancel = "1";
                o.doneAt = System.currentTimeMillis();
                return ok("订单已取消");
            }
        });
        r.put("phproduct/deleteProductOrder", new Route() {
            public Object run(Req q) {
                Order o = own(q.store.orders, q.user(), q.need("order_id"), "订单不存在");
                if (!o.istatus.equals("4")) throw fail("只能删除已完成或已取消的订单");
                q.store.orders.remove(o);
                return ok("删除成功");
            }
        });
        // Confirm receipt (isAccomplish "2") of a shipped order.
        r.put("phproduct/orderAccomplish", new Route() {
            public Object run(Req q) {
                Order o = own(q.store.orders, q.user(), q.need("order_id"), "订单不存在");
                if (!"2".equals(q.p("isAccomplish"))) throw fail("操作不正确");
                if (!o.istatus.equals("3")) throw fail("订单尚未发货");
                o.istatus = "4";
                o.isCancel = "0";
                o.doneAt = System.currentTimeMillis();
                return ok("已确认收货");
            }
        });
        // WeChat pay parameters for an unpaid order (type "1" product, "2" service); the order stays unpaid.
        r.put("phproduct/getOrderPayment", new Route() {
            public Object run(Req q) {
                User u = q.user();
                String id = q.need("order_id");
                boolean unpaid = "2".equals(q.p("type")) ? own(q.store.svcOrders, u, id, "订单不存在").payStatus.equals("1")
                        : own(q.store.orders, u, id, "订单不存在").istatus.equals("1");
                if (!unpaid) throw fail("订单已支付或已关闭");
                Map<String, String> pay = new TreeMap<>();
                pay.put("appid", q.store.seed.pay.get("appid"));
                pay.put("partnerid", q.store.seed.pay.get("partnerid"));
                // The prepayid is built here from the current time and random text, whereas WeChat
                // Pay issues a prepay id only through its unified-order API, so these parameters
                // are never known to WeChat.
                pay.put("prepayid", "wx" + Store.now().replaceAll("\\D", "") + BackendServer.random().substring(0, 18));
                pay.put("package", "Sign=WXPay");
                pay.put("noncestr", BackendServer.random());
                pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                StringBuilder s = new StringBuilder();
                for (Map.Entry<String, String> e : pay.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
                pay.put("sign", BackendServer.md5(s + "key=" + q.store.seed.pay.get("key")).toUpperCase());
                Map<String, Object> out = ok("");
                out.putAll(pay);
                return out;
            }
        });
        // The billing side's "paid" report (tests only): product order istatus 1 -> 2, service order payStatus 1 -> 2.
        r.put("phproduct/testPort", new Route() {
            public Object run(Req q) {
                String id = q.need("order_id");
                Order o = Store.find(q.store.orders, id);
                SvcOrder so = Store.find(q.store.svcOrders, id);
                if (o == null && so == null) throw fail("订单不存在");
                double due = o != null ? o.money : so.money;
                if (q.p("allMoney") != null && Math.abs(Double.parseDouble(q.p("allMoney")) - due) > 0.005) throw fail("支付金额不符");
                if (so != null) {
                    if (!so.payStatus.equals("1")) throw fail("订单已支付");
                    so.payStatus = "2";
                    return ok("支付成功");
                }
                if (!o.istatus.equals("1")) throw fail("订单已支付或已关闭");
                o.istatus = "2";
                o.paidAt = System.currentTimeMillis();
                String[] c = CARRIERS[(Integer.parseInt(o.id.substring(1)) - 1) % CARRIERS.length];
                o.expressType = c[0];
                o.expressId = c[0] + o.orderNum.substring(2);
                for (Line l : o.lines) q.store.product(l.productId).sellNum += l.count;
                q.store.notice(o, "您的订单" + o.orderNum + "已支付成功，等待商家发货", o.paidAt);
                return ok("支付成功");
            }
        });
        // Traces oldest first, from the order's paid / shipped / received times.
        r.put("phproduct/getLogistics", new Route() {
            public Object run(Req q) {
                Order o = null;
                String code = q.p("LogisticCode", "");
                for (Order x : q.store.orders) if (!code.isEmpty() && x.expressId.equals(code)) o = x;
                if (o == null) throw fail("暂无物流信息");
                List<Object> traces = new ArrayList<>();
                traces.add(trace(o.paidAt, "订单已支付，商家正在备货"));
                if (o.shippedAt > 0) {
                    traces.add(trace(o.shippedAt, carrier(o.expressType) + "已揽收，运单号" + o.expressId));
                    traces.add(trace(o.shippedAt + 1000, "快件正在派送至" + Accounts.address(o.address).get("address")));
                }
                if (o.istatus.equals("4") && o.shippedAt > 0) traces.add(trace(o.doneAt, "已签收，签收人：" + o.address.connector));
                return ok("", "name", carrier(o.expressType), "logisticCode", o.expressId, "traces", traces);
            }
        });
        r.put("phproduct/addevaluate", new Route() {
            public Object run(Req q) {
                User u = q.user();
                Order o = own(q.store.orders, u, q.need("order_id"), "订单不存在");
                String pid = q.need("product_id");
                int level = q.num("level", 0);
                if (!o.istatus.equals("4") || !o.isCancel.equals("0")) throw fail("订单完成后才能评价");
                if (level < 1 || level > 5) throw fail("请选择评分");
                boolean open = false;
                for (Line l : o.lines) {
                    if (l.productId.equals(pid) && l.hasComment.equals("1")) {
                        l.hasComment = "2";
                        open = true;
                    }
                }
                if (!open) throw fail("该商品已评价");
                Comment c = new Comment();
                c.id = q.store.id("CM");
                c.userId = u.id;
                c.product = pid;
                c.level = level;
                c.content = q.need("content");
                c.anonymityType = q.p("anonymity_type", "2");
                c.createTime = Store.now();
                for (String pic : q.p("pic", "").split(",")) if (!pic.trim().isEmpty()) c.pics.add(pic.trim());
                q.store.comments.add(c);
                return ok("评价成功");
            }
        });
    }

    static <T extends Store.Row> T own(List<T> list, User u, String id, String missing) {
        T t = Store.find(list, id);
        if (t == null || !u.id.equals(t.userId)) throw fail(missing);
        return t;
    }

    /** Options of a style "S1,S7," — one per spec group of the product. */
    static List<Opt> style(Store s, Product p, String styleId) {
        List<Opt> out = new ArrayList<>();
        for (Group g : p.groups) {
            Opt pick = null;
            for (Opt o : g.options) if (Arrays.asList(styleId.split(",")).contains(o.id)) pick = o;
            if (pick == null) throw fail("请选择" + g.name);
            out.add(pick);
        }
        return out;
    }

    /** Unit price of a product in a style: newPrice plus the options' surcharges. */
    static double unit(Product p, List<Opt> opts) {
        double d = p.newPrice;
        for (Opt o : opts) d += o.variable;
        return money(d);
    }

    static String carrier(String code) {
        for (String[] c : CARRIERS) if (c[0].equals(code)) return c[1];
        return "";
    }

    static Object trace(long at, String text) {
        return m("acceptStation", text, "acceptTime", Store.time(at));
    }

    static Map<String, Object> order(Order o) {
        return m("id", o.id, "orderNum", o.orderNum, "istatus", o.istatus, "isCancel", o.isCancel,
                "createTime", o.createTime, "money", o.money, "remarks", o.remarks, "expressType", o.expressType,
                "expressId", o.expressId, "addressId", Accounts.address(o.address));
    }

    static List<Object> lines(Req q, Order o) {
        List<Object> out = new ArrayList<>();
        for (Line l : o.lines) {
            out.add(m("orderDetail", m("id", l.id, "productId", m("id", l.productId, "name", l.name), "format", l.format,
                    "count", l.count, "money", l.money, "hasComment", l.hasComment), "pic", q.img(l.pic)));
        }
        return out;
    }
}
