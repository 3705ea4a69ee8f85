// Stand-in for the app's server: SMS codes, accounts, sessions, WeChat binding, profile, photo upload, addresses.
package backend;

import backend.BackendServer.Req;
import backend.BackendServer.Route;
import backend.Store.Address;
import backend.Store.User;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static backend.BackendServer.fail;
import static backend.Store.m;
import static backend.Store.ok;

class Accounts {
    static final Random RANDOM = new Random();

    static void routes(Map<String, Route> r) {
        r.put("phsys/phoneCode.action", new Route() {
            public Object run(Req q) {
                String phone = q.need("phone"), type = q.need("sysType");
                if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
                boolean known = q.store.userByName(phone) != null;
                if (type.equals("1") && known) throw fail("该手机号已注册");
                if ((type.equals("2") || type.equals("3")) && !known) throw fail("该手机号未注册");
                String code = String.format("%04d", RANDOM.nextInt(10000));
                q.store.codes.put(phone + "/" + type, code);
                System.out.println("SMS code for " + phone + " (sysType " + type + "): " + code);
                return ok("验证码已发送");
            }
        });
        r.put("phuser/regist", new Route() {
            public Object run(Req q) {
                String phone = q.need("user_name"), pass = q.need("password");
                if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
                if (q.store.userByName(phone) != null) throw fail("该手机号已注册");
                if (!q.store.takeCode(phone, "1", q.p("code"))) throw fail("验证码错误");
                User u = newUser(q.store, phone, pass);
                Map<String, Object> out = ok("注册成功");
                out.putAll(fields(q, u));
                return out;
            }
        });
        r.put("phuser/login", new Route() {
            public Object run(Req q) {
                User u = q.store.userByName(q.need("user_name"));
                if (u == null || u.password == null || !u.password.equals(q.p("password"))) throw fail("用户名或密码错误");
                return login(q, u);
            }
        });
        r.put("phuser/verificationlogin", new Route() {
            public Object run(Req q) {
                String phone = q.need("user_name");
                User u = q.store.userByName(phone);
                if (u == null) throw fail("该手机号未注册");
                if (!q.store.takeCode(phone, "3", q.p("code"))) throw fail("验证码错误");
                return login(q, u);
            }
        });
        r.put("phuser/forgetPwd", new Route() {
            public Object run(Req q) {
                String phone = q.need("user_name"), pass = q.need("password");
                User u = q.store.userByName(phone);
                if (u == null) throw fail("该手机号未注册");
                if (!q.store.takeCode(phone, "2", q.p("code"))) throw fail("验证码错误");
                u.password = pass;
                return ok("密码修改成功");
            }
        });
        r.put("phuser/TPOSlogin.action", new Route() {
            public Object run(Req q) {
                User u = byUnionid(q.store, q.need("weixin_name"));
                if (u == null) throw fail("该微信尚未绑定手机号");
                return login(q, u);
            }
        });
        // Binds a phone (SMS code of any purpose) to a WeChat unionid, creating the account if needed, and logs in.
        // Keys: phone (or user_name), code, weixin_name (or unionid / WxNum).
        r.put("phuser/phoneBindWxNum", new Route() {
            public Object run(Req q) {
                String phone = q.p("phone", q.p("user_name", "")).trim();
                String union = q.p("weixin_name", q.p("unionid", q.p("WxNum", ""))).trim();
                if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
                if (union.isEmpty()) throw fail("缺少微信信息");
                boolean code = false;
                for (int t = 1; t <= 4 && !code; t++) code = q.store.takeCode(phone, String.valueOf(t), q.p("code"));
                if (!code) throw fail("验证码错误");
                User u = q.store.userByName(phone);
                if (u == null) u = newUser(q.store, phone, null);
                bind(q.store, u, union);
                return login(q, u);
            }
        });
        r.put("phuser/phoneBindWeiXin", new Route() {
            public Object run(Req q) {
                bind(q.store, q.user(), q.need("WxNum"));
                return ok("绑定成功");
            }
        });
        r.put("phsys/getSessionId", new Route() {
            public Object run(Req q) {
                q.user();
                return ok("", "sessionId", q.p("sessionId"));
            }
        });
        r.put("phuser/logout", new Route() {
            public Object run(Req q) {
                q.user();
                q.store.sessions.remove(q.p("sessionId"));
                return ok("退出成功");
            }
        });
        r.put("phuser/getUser", new Route() {
            public Object run(Req q) {
                return ok("", "user", fields(q, q.user()));
            }
        });
        r.put("phuser/updateUser", new Route() {
            public Object run(Req q) {
                User u = q.user();
                if (q.p("nick_name") != null) u.nickName = q.need("nick_name");
                if (q.p("sex") != null) {
                    if (!q.p("sex").matches("[12]")) throw fail("性别不正确");
                    u.sex = q.p("sex");
                }
                if (q.p("pic") != null) u.photo = q.p("pic");
                return ok("修改成功");
            }
        });
        r.put("phuser/updatePhoto.action", new Route() {
            public Object run(Req q) throws Exception {
                q.user();
                if (q.files.isEmpty()) throw fail("没有收到图片");
                List<String> urls = new ArrayList<>();
                for (int i = 0; i < q.files.size(); i++) {
                    String ext = q.fileNames.get(i).toLowerCase().endsWith(".png") ? ".png" : ".jpg";
                    String name = BackendServer.random() + ext;
                    Files.write(new File(q.store.uploads, name).toPath(), q.files.get(i));
                    urls.add(q.base() + "upload/" + name);
                }
                return ok("上传成功", "list", urls);
            }
        });
        r.put("phuser/getAddress", new Route() {
            public Object run(Req q) {
                return ok("", "list", q.store.seed.regions);
            }
        });
        r.put("phuser/getAddressList", new Route() {
            public Object run(Req q) {
                List<Object> list = new ArrayList<>();
                for (Address a : Store.mine(q.store.addresses, q.user())) list.add(address(a));
                return ok("", "list", list);
            }
        });
        r.put("phuser/getDefaultAddress", new Route() {
            public Object run(Req q) {
                for (Address a : Store.mine(q.store.addresses, q.user())) {
                    if (a.defaultType.equals("1")) return ok("", "addrress", address(a));
                }
                throw fail("还没有默认地址");
            }
        });
        // The user's first address becomes the default.
        r.put("phuser/addAddress", new Route() {
            public Object run(Req q) {
                User u = q.user();
                Address a = new Address();
                a.id = q.store.id("A");
                a.userId = u.id;
                a.defaultType = Store.mine(q.store.addresses, u).isEmpty() ? "1" : "0";
                fill(q, a);
                q.store.addresses.add(a);
                return ok("添加成功");
            }
        });
        r.put("phuser/compileAddress", new Route() {
            public Object run(Req q) {
                Address a = own(q);
                fill(q, a);
                if ("1".equals(q.p("defaultType"))) makeDefault(q.store, a);
                return ok("修改成功");
            }
        });
        r.put("phuser/compileDefaultAddress", new Route() {
            public Object run(Req q) {
                makeDefault(q.store, own(q));
                return ok("设置成功");
            }
        });
        // Deleting the default makes the newest remaining address the default.
        r.put("phuser/deleteAddress", new Route() {
            public Object run(Req q) {
                Address a = own(q);
                q.store.addresses.remove(a);
                List<Address> left = Store.mine(q.store.addresses, q.user());
                if (a.defaultType.equals("1") && !left.isEmpty()) makeDefault(q.store, left.get(0));
                return ok("删除成功");
            }
        });
    }

    static User newUser(Store s, String phone, String pass) {
        User u = new User();
        u.id = s.id("U");
        u.userName = phone;
        u.password = pass;
        s.users.add(u);
        return u;
    }

    static User byUnionid(Store s, String union) {
        for (User u : s.users) if (union.equals(u.weixinNum)) return u;
        return null;
    }

    static void bind(Store s, User u, String union) {
        User other = byUnionid(s, union);
        if (other != null && other != u) throw fail("该微信已绑定其他账号");
        u.weixinNum = union;
    }

    /** A new session; the answer is the User with its sessionId at the top level. */
    static Object login(Req q, User u) {
        String sid = BackendServer.random();
        q.store.sessions.put(sid, u.id);
        Map<String, Object> out = ok("登录成功", "sessionId", sid);
        out.putAll(fields(q, u));
        return out;
    }

    static Map<String, Object> fields(Req q, User u) {
        return m("id", u.id, "userName", u.userName, "nickName", u.nickName, "photo", q.img(u.photo),
                "sex", u.sex, "weixinNum", u.weixinNum);
    }

    static Address own(Req q) {
        User u = q.user();
        Address a = Store.find(q.store.addresses, q.need("id"));
        if (a == null || !a.userId.equals(u.id)) throw fail("地址不存在");
        return a;
    }

    static void fill(Req q, Address a) {
        a.connector = q.need("connector");
        a.phone = q.need("phone");
        a.province = q.need("province");
        a.city = q.need("city");
        a.area = q.need("area");
        a.details = q.need("details");
        a.code = q.p("code", "").trim();
    }

    static void makeDefault(Store s, Address a) {
        for (Address x : s.addresses) if (x.userId.equals(a.userId)) x.defaultType = x == a ? "1" : "0";
    }

    static Map<String, Object> address(Address a) {
        return m("id", a.id, "connector", a.connector, "phone", a.phone, "province", a.province, "city", a.city,
                "area", a.area, "details", a.details, "code", a.code, "defaultType", a.defaultType,
                "address", a.province + a.city + a.area + a.details);
    }
}
