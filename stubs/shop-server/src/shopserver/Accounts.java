/*
 * Every account, token, SMS code and address lives only in memory, seeded from JSON at start, so
 * none of it outlives the process.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static shopserver.ShopServer.IMG;
import static shopserver.ShopServer.err;
import static shopserver.ShopServer.map;
import static shopserver.ShopServer.ok;

/** Accounts, access tokens and SMS codes (printed to System.out). */
class Accounts {
    static final String TOKEN_BAD = "10003";

    static class User {
        int id;
        String phone, password, name;
        /** coupon id to 1 while unused, 0 once used by an order */
        final Map<Integer, Integer> coupons = new LinkedHashMap<>();
        /** red packet id to 1 while unused, 0 once used by an order */
        final Map<Integer, Integer> packets = new LinkedHashMap<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
    }

    final Map<String, User> byPhone = new ConcurrentHashMap<>();
    final Map<String, User> byToken = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();
    final Map<String, String> regions = new java.util.HashMap<>();
    int nextId = 2000;
    int nextAddress = 1;

    Accounts(ShopServer s, JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsInt();
            u.phone = o.get("phone").getAsString();
            u.password = o.get("password").getAsString();
            u.name = o.get("name").getAsString();
            byPhone.put(u.phone, u);
        }
        seed.getAsJsonObject("regions").entrySet().forEach(e -> regions.put(e.getKey(), e.getValue().getAsString()));
        String pass = "passports.api.store-two";
        s.on(pass, "/login/index", this::login);
        s.on(pass, "/login/smsLogin", this::smsLogin);
        s.on(pass, "/login/registerSave", this::register);
        s.on(pass, "/login/existPhone", r -> byPhone.containsKey(r.p("phone")) ? err("10005", "该手机号已注册") : ok(map()));
        s.on(pass, "/login/openreg", this::openLogin);
        s.on(pass, "/forget/phone", this::sendCode);
        s.on(pass, "/forget/resetPhoeSave", this::reset);
        s.on("my.api.store-two", "/users/memberInfo", r -> {
            User u = user(r);
            return u == null ? tokenError() : ok(userJson(u, r.p("accessToken")));
        });
        s.on("my.api.store-two", "/marketing_activity/scene", r -> {
            User u = user(r);
            return u == null ? tokenError() : ok(map("scene", r.p("scene"), "is_login", 1));
        });
        s.on("my.api.store-two", "/users/myAddress", signedIn(u -> ok(map("addresses", u.addresses))));
        s.on("my.api.store-two", "/users/saveAddress", this::saveAddress);
        s.on("my.api.store-two", "/users/deleteAddress", r -> {
            User u = user(r);
            if (u == null) {
                return tokenError();
            }
            synchronized (u) {
                Map<String, Object> a = address(u, r.p("address_id"));
                if (a == null || !a.get("address_id").equals(r.p("address_id"))) {
                    return err("30001", "地址不存在");
                }
                u.addresses.remove(a);
                if ("1".equals(a.get("is_default")) && !u.addresses.isEmpty()) {
                    u.addresses.get(0).put("is_default", "1");
                }
                return ok(map());
            }
        });
        s.on("my.api.store-two", "/users/infoAddress", r -> {
            User u = user(r);
            Map<String, Object> a = u == null ? null : address(u, r.p("address_id"));
            return u == null ? tokenError() : a == null ? err("30001", "地址不存在") : ok(a);
        });
        s.on("my.api.store-two", "/users/defaultAddress", signedIn(u -> ok(address(u, ""))));
        s.on("my.api.store-two", "/users/saveAddressIdentity", r -> {
            User u = user(r);
            if (u == null) {
                return tokenError();
            }
            if (!r.p("identity").matches("\\d{17}[\\dXx]") || r.p("true_name").trim().isEmpty()) {
                return err("30003", "请填写正确的姓名和身份证号");
            }
            synchronized (u) {
                Map<String, Object> a = address(u, r.p("address_id"));
                if (a == null || !a.get("address_id").equals(r.p("address_id"))) {
                    return err("30001", "地址不存在");
                }
                a.put("true_name", r.p("true_name"));
                a.put("identity", r.p("identity").toUpperCase());
                return ok(map("addr_id", a.get("address_id")));
            }
        });
    }

    java.util.function.Function<ShopServer.Req, Object> signedIn(java.util.function.Function<User, Object> h) {
        return r -> {
            User u = user(r);
            if (u == null) {
                return tokenError();
            }
            synchronized (u) {
                return h.apply(u);
            }
        };
    }

    /** The user's address with that id, else the default one, else null. */
    Map<String, Object> address(User u, String id) {
        synchronized (u) {
            for (Map<String, Object> a : u.addresses) {
                if (a.get("address_id").equals(id)) {
                    return a;
                }
            }
            for (Map<String, Object> a : u.addresses) {
                if ("1".equals(a.get("is_default"))) {
                    return a;
                }
            }
            return null;
        }
    }

    String region(String id) {
        return regions.containsKey(id) ? regions.get(id) : id;
    }

    /** saveAddress: adds an address, or changes the one named by address_id; is_default=1 makes it the only default. */
    Object saveAddress(ShopServer.Req r) {
        User u = user(r);
        if (u == null) {
            return tokenError();
        }
        if (r.p("true_name").trim().isEmpty() || !r.p("phone").matches("1\\d{10}") || r.p("address").trim().isEmpty()) {
            return err("30002", "请填写完整的收货人、手机号和详细地址");
        }
        synchronized (u) {
            Map<String, Object> a = null;
            for (Map<String, Object> x : u.addresses) {
                if (x.get("address_id").equals(r.p("address_id"))) {
                    a = x;
                }
            }
            if (a == null) {
                a = new LinkedHashMap<>();
                a.put("address_id", String.valueOf(nextAddress++));
                a.put("identity", "");
                u.addresses.add(a);
            }
            for (String k : new String[]{"province", "city", "area", "street"}) {
                a.put(k + "_id", r.p(k + "_id"));
                a.put(k, region(r.p(k + "_id")));
            }
            a.put("address", r.p("address"));
            a.put("true_name", r.p("true_name"));
            a.put("mob_phone", r.p("phone"));
            if (r.params.containsKey("identity")) {
                a.put("identity", r.p("identity"));
            }
            boolean def = "1".equals(r.p("is_default")) || u.addresses.size() == 1;
            if (def) {
                u.addresses.forEach(x -> x.put("is_default", "0"));
            }
            a.put("is_default", def ? "1" : a.getOrDefault("is_default", "0"));
            Map<String, Object> out = ok(map("addr_id", a.get("address_id")));
            out.put("cardid", a.get("identity"));
            return out;
        }
    }

    static Map<String, Object> tokenError() {
        return err(TOKEN_BAD, "令牌错误或过期");
    }

    /** The signed-in user of a request (accessToken), or null. */
    User user(ShopServer.Req r) {
        String t = r.p("accessToken");
        return t.isEmpty() ? null : byToken.get(t);
    }

    Map<String, Object> userJson(User u, String token) {
        return map("member_id", String.valueOf(u.id), "userId", String.valueOf(u.id), "user", u.phone, "userName", u.name,
                "nickName", u.name, "phone", u.phone, "member_avatar", IMG + "member-" + u.id + ".png",
                "imageUrl", IMG + "member-" + u.id + ".png", "accessToken", token, "session_id", token);
    }

    Map<String, Object> signIn(User u) {
        // Tokens never run out with time here; the only thing that ends them is a password reset,
        // which drops all of that user's tokens.
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, u);
        return ok(userJson(u, token));
    }

    /** URL_LOGIN: account (phone) and password. */
    Object login(ShopServer.Req r) {
        String account = r.p("username").isEmpty() ? r.p("phone") : r.p("username");
        User u = byPhone.get(account);
        if (u == null || !u.password.equals(r.p("password"))) {
            return err("10001", "账号或密码错误");
        }
        return signIn(u);
    }

    /** URL_LOGIN_OTHER: a social platform's openid; the first visit makes an account for it. */
    Object openLogin(ShopServer.Req r) {
        if (r.p("openid").isEmpty()) {
            return err("10010", "第三方账号信息不完整");
        }
        String key = r.p("type") + ":" + r.p("openid");
        User u = byPhone.computeIfAbsent(key, k -> {
            User x = newUser(k, "");
            x.name = r.p("nickname").isEmpty() ? x.name : r.p("nickname");
            return x;
        });
        return signIn(u);
    }

    boolean codeOk(ShopServer.Req r) {
        String code = smsCodes.get(r.p("phone"));
        return code != null && code.equals(r.p("phone_code"));
    }

    /** URL_LOGIN_SMS: phone and the code sent to it; a new phone gets an account. */
    Object smsLogin(ShopServer.Req r) {
        if (!codeOk(r)) {
            return err("10002", "验证码错误");
        }
        smsCodes.remove(r.p("phone"));
        User u = byPhone.computeIfAbsent(r.p("phone"), p -> newUser(p, ""));
        return signIn(u);
    }

    synchronized User newUser(String phone, String password) {
        User u = new User();
        u.id = nextId++;
        u.phone = phone;
        u.password = password;
        u.name = phone.length() > 4 ? "user" + phone.substring(phone.length() - 4) : phone;
        return u;
    }

    /** URL_FORGET_PHONE: sends (prints) a six-digit code to the phone. */
    Object sendCode(ShopServer.Req r) {
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) {
            return err("10006", "手机号码格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("shop-server SMS to " + phone + ": " + code);
        return ok(map());
    }

    /** URL_RIGISTER: phone, password, password_confirm and the SMS code. */
    Object register(ShopServer.Req r) {
        String phone = r.p("phone");
        String pw = r.p("password");
        if (byPhone.containsKey(phone)) {
            return err("10005", "该手机号已注册");
        }
        if (!codeOk(r)) {
            return err("10002", "验证码错误");
        }
        if (pw.length() < 8 || pw.length() > 20) {
            return err("10007", "请输入8至20位的字母与数字的密码");
        }
        if (!pw.equals(r.p("password_confirm"))) {
            return err("10008", "两次输入的密码不一致");
        }
        smsCodes.remove(phone);
        User u = newUser(phone, pw);
        byPhone.put(phone, u);
        return signIn(u);
    }

    /** URL_FORGET_RESET: phone, SMS code and the new password. */
    Object reset(ShopServer.Req r) {
        User u = byPhone.get(r.p("phone"));
        if (u == null) {
            return err("10009", "该手机号未注册");
        }
        if (!codeOk(r)) {
            return err("10002", "验证码错误");
        }
        String pw = r.p("password");
        if (pw.length() < 8 || pw.length() > 20) {
            return err("10007", "请输入8至20位的字母与数字的密码");
        }
        if (r.params.containsKey("password_confirm") && !pw.equals(r.p("password_confirm"))) {
            return err("10008", "两次输入的密码不一致");
        }
        smsCodes.remove(u.phone);
        u.password = pw;
        byToken.values().removeIf(x -> x == u);
        return ok(map());
    }
}
