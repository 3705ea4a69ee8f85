// Stand-in for the app's server: industries, services and service orders, messages, help, phone, suggestions.
package backend;

import backend.BackendServer.Req;
import backend.BackendServer.Route;
import backend.Store.Help;
import backend.Store.Industry;
import backend.Store.Msg;
import backend.Store.Service;
import backend.Store.SvcOrder;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.Store.m;
import static backend.Store.ok;

class Services {
    static void routes(Map<String, Route> r) {
        r.put("phproduct/getIndustryList", new Route() {
            public Object run(Req q) {
                List<Object> list = new ArrayList<>();
                for (Industry i : q.store.seed.industries) list.add(m("id", i.id, "name", i.name, "photo", q.img(i.photo)));
                return ok("", "list", list);
            }
        });
        r.put("phproduct/getServiceList", new Route() {
            public Object run(Req q) {
                List<Service> all = new ArrayList<>();
                for (Service s : q.store.services.values()) if (s.industryId.equals(q.p("id"))) all.add(s);
                List<Object> list = new ArrayList<>();
                for (Service s : q.page(all, 1)) list.add(service(q, s, false));
                return ok("", "totalPage", q.pages(all), "list", list);
            }
        });
        r.put("phproduct/getServiceDetails", new Route() {
            public Object run(Req q) {
                return ok("", "service", service(q, service(q.store, q.need("id")), true));
            }
        });
        // service_id is the new service order's id (the app pays it as "order").
        r.put("phproduct/addServiceOrder", new Route() {
            public Object run(Req q) {
                User u = q.user();
                Service s = service(q.store, q.need("id"));
                SvcOrder o = new SvcOrder();
                o.connector = q.need("connector");
                o.phone = q.need("phone");
                o.commend = q.need("commend");
                o.id = q.store.id("SO");
                o.userId = u.id;
                o.serviceId = s.id;
                o.money = s.money;
                o.createTime = Store.now();
                q.store.svcOrders.add(o);
                return ok("下单成功", "service_id", o.id);
            }
        });
        r.put("phproduct/getServiceOrder", new Route() {
            public Object run(Req q) {
                List<SvcOrder> all = Store.mine(q.store.svcOrders, q.user());
                List<Object> list = new ArrayList<>();
                for (SvcOrder o : q.page(all, 1)) list.add(svcOrder(q, o));
                return ok("", "totalPage", q.pages(all), "list", list);
            }
        });
        r.put("phproduct/getServiceOrderDetails", new Route() {
            public Object run(Req q) {
                Map<String, Object> out = ok("");
                out.putAll(svcOrder(q, Orders.own(q.store.svcOrders, q.user(), q.need("serviceOrder_id"), "订单不存在")));
                return out;
            }
        });
        r.put("phproduct/deleteServiceOrder", new Route() {
            public Object run(Req q) {
                q.store.svcOrders.remove(Orders.own(q.store.svcOrders, q.user(), q.need("order_id"), "订单不存在"));
                return ok("删除成功");
            }
        });
        // One summary row per type: 1 order notices (the user's own, needs a session), 2 recommendations, 3 system.
        r.put("phsys/getMessage.action", new Route() {
            public Object run(Req q) {
                List<Object> list = new ArrayList<>();
                for (String type : new String[]{"1", "2", "3"}) {
                    List<Msg> ms = messages(q, type, q.session());
                    Msg top = ms.isEmpty() ? null : ms.get(0);
                    list.add(m("messageType", type, "newest", top == null ? "" : top.content,
                            "time", top == null ? "" : top.createTime, "indentcount", ms.size()));
                }
                return ok("", "list", list);
            }
        });
        r.put("phsys/getMessageDetail.action", new Route() {
            public Object run(Req q) {
                String type = q.need("type");
                List<Msg> all = messages(q, type, type.equals("1") ? q.user() : q.session());
                List<Object> list = new ArrayList<>();
                for (Msg x : q.page(all, 1)) {
                    Map<String, Object> msg = m("id", x.id, "type", x.type, "headline", x.headline, "content", x.content,
                            "createTime", x.createTime, "pic", q.img(x.pic));
                    if (x.product != null) msg.put("productId", m("id", x.product, "name", q.store.product(x.product).name));
                    list.add(m("id", x.id, "pic", q.img(x.pic), "message", msg));
                }
                return ok("", "totalPage", q.pages(all), "list", list);
            }
        });
        r.put("phsys/delMessage", new Route() {
            public Object run(Req q) {
                if (!q.store.messages.remove(Store.find(q.store.messages, q.need("id")))) throw fail("消息不存在");
                return ok("删除成功");
            }
        });
        r.put("phuser/getHelp", new Route() {
            public Object run(Req q) {
                List<Object> list = new ArrayList<>();
                for (Help h : q.store.seed.help) list.add(m("question", h.question, "answer", q.html(h.answer)));
                return ok("", "list", list);
            }
        });
        r.put("phsys/getPhone", new Route() {
            public Object run(Req q) {
                return ok("", "phone", q.store.seed.phone);
            }
        });
        // Stored only; the session is optional.
        r.put("phuser/addMySuggest", new Route() {
            public Object run(Req q) {
                User u = q.session();
                q.store.suggestions.add(new String[]{u == null ? "" : u.id, q.need("content"), Store.now()});
                return ok("提交成功，感谢您的建议");
            }
        });
    }

    /** Messages of a type for everyone plus the user's own, newest first. */
    static List<Msg> messages(Req q, String type, User u) {
        List<Msg> out = new ArrayList<>();
        for (Msg x : q.store.messages) {
            if (x.type.equals(type) && (x.userId == null || (u != null && u.id.equals(x.userId)))) out.add(0, x);
        }
        Collections.sort(out, new Comparator<Msg>() {
            public int compare(Msg a, Msg b) {
                return b.createTime.compareTo(a.createTime);
            }
        });
        return out;
    }

    static Service service(Store s, String id) {
        Service v = s.services.get(id);
        if (v == null) throw fail("服务不存在");
        return v;
    }

    static Map<String, Object> service(Req q, Service s, boolean content) {
        Map<String, Object> out = m("id", s.id, "name", s.name, "payName", s.payName, "money", s.money);
        if (content) out.put("content", q.html(s.content));
        return out;
    }

    static Map<String, Object> svcOrder(Req q, SvcOrder o) {
        return m("service", service(q, service(q.store, o.serviceId), false), "serviceOrder", m("id", o.id,
                "createTime", o.createTime, "money", o.money, "connector", o.connector, "phone", o.phone,
                "commend", o.commend, "payStatus", o.payStatus));
    }
}
