package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static shopserver.ShopServer.IMG;
import static shopserver.ShopServer.err;
import static shopserver.ShopServer.map;
import static shopserver.ShopServer.ok;

/** A member's real-name certification, mother and baby information, app feedback, the app version check, and the partner (yaolan) sign-in. */
class Members {
    static class Certification {
        int status = -1;
        String name = "", cardid = "";
    }

    final Accounts accounts;
    final Map<Integer, Certification> certs = new HashMap<>();
    /** user id to the babies, oldest first */
    final Map<Integer, List<Map<String, Object>>> babies = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    /** partner accounts (seed "cradle_users": uid, username, password, nickname) by user name, and their tokens */
    final Map<String, JsonObject> partner = new HashMap<>();
    final Map<String, JsonObject> partnerTokens = new java.util.concurrent.ConcurrentHashMap<>();
    /** the published build (seed "version": version, min_version the oldest that may go on without updating, desc, app_url) */
    final JsonObject published;
    int nextBaby = 1;

    Members(ShopServer s, JsonObject seed) {
        accounts = s.accounts;
        if (seed.has("cradle_users")) {
            for (JsonElement e : seed.getAsJsonArray("cradle_users")) {
                partner.put(e.getAsJsonObject().get("username").getAsString(), e.getAsJsonObject());
            }
        }
        s.on("open.api.yaolan.com", "/api/user/login", r -> {
            JsonObject a = partner.get(r.p("username"));
            if (a == null || !a.get("password").getAsString().equals(r.p("password"))) {
                return err("20001", "摇篮账号或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            partnerTokens.put(token, a);
            return ok(map("token", token));
        });
        s.on("open.api.yaolan.com", "/api/user/get", r -> {
            JsonObject a = partnerTokens.get(r.p("token"));
            return a == null ? err("20002", "令牌无效") : ok(map("uid", a.get("uid").getAsString(), "nickname", a.get("nickname").getAsString()));
        });
        String my = "my.api.store-two";
        s.on(my, "/users/bindTruename", s.carts.signedIn(this::certification));
        s.on(my, "/users/bindTruenameSave", s.carts.signedIn(this::certify));
        s.on("member.api.store-one", "/?c=user&a=babyinfo", s.carts.signedIn(this::info));
        s.on("member.api.store-one", "/?c=user&a=syncbaby", s.carts.signedIn(this::syncBaby));
        s.on("member.api.store-one", "/?c=user&a=evalbaby", s.carts.signedIn(this::evalBaby));
        s.on("www.api.store-one", "/?c=user&a=evalUserBaby", s.carts.signedIn(this::evalUserBaby));
        s.on("bill.api.store-one", "/?c=AppFeedback&a=addAppFeedback", this::addFeedback);
        published = seed.getAsJsonObject("version");
        s.on("appad.api.store-one", "/?c=version&a=check", this::checkVersion);
        // the published package at its app_url: a placeholder body, so the download has a length to count against
        java.net.URI app = java.net.URI.create(published.get("app_url").getAsString());
        s.files.put(app.getHost().replaceFirst("\\.example$", "") + " " + app.getPath(),
                ("placeholder package, version " + published.get("version").getAsString()).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** version check: the published build when the app's version is older (forced below min_version), else "latest". */
    Object checkVersion(ShopServer.Req r) {
        String version = published.get("version").getAsString();
        if (compareVersions(r.p("version"), version) >= 0) {
            return ok(map("version", version, "desc", "当前已是最新版本", "app_url", "", "is_up", "0", "if_qzup", "0"));
        }
        boolean forced = compareVersions(r.p("version"), published.get("min_version").getAsString()) < 0;
        return ok(map("version", version, "desc", published.get("desc").getAsString(),
                "app_url", published.get("app_url").getAsString(), "is_up", "1", "if_qzup", forced ? "1" : "0"));
    }

    /** Compares dotted versions number by number ("1.10" is after "1.9"); a missing or non-numeric part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    static int versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** bindTruename: the certification's status (-1 none, 0 waiting), name and masked ID number, at the top level. */
    Object certification(Accounts.User u, ShopServer.Req r) {
        synchronized (u) {
            Certification c = certs.computeIfAbsent(u.id, k -> new Certification());
            Map<String, Object> out = map("code", "00000", "desc", "");
            out.put("id_validated", String.valueOf(c.status));
            out.put("username", c.name);
            out.put("cardid", c.cardid);
            out.put("id_card_no_str", c.cardid.isEmpty() ? "" : c.cardid.substring(0, 4) + "**********" + c.cardid.substring(14));
            out.put("Positive_img", c.status == -1 ? "" : IMG + "idcard-" + u.id + "-front.png");
            out.put("Opposite_img", c.status == -1 ? "" : IMG + "idcard-" + u.id + "-back.png");
            return out;
        }
    }

    /** bindTruenameSave: a first submission (truename, identity) or a change (username, cardid when changed). */
    Object certify(Accounts.User u, ShopServer.Req r) {
        synchronized (u) {
            Certification c = certs.computeIfAbsent(u.id, k -> new Certification());
            String name = r.params.containsKey("truename") ? r.p("truename") : r.p("username");
            String id = r.params.containsKey("identity") ? r.p("identity")
                    : r.params.containsKey("cardid") ? r.p("cardid") : c.cardid;
            if (name.trim().isEmpty()) {
                return err("30005", "请输入姓名");
            }
            if (!validId(id)) {
                return err("30004", "身份证号码格式错误");
            }
            c.name = name.trim();
            c.cardid = id.toUpperCase();
            c.status = 0;
            Map<String, Object> out = ok(map());
            out.put("desc", "提交成功，请等待审核");
            return out;
        }
    }

    /** An 18-digit ID number whose birth date is a real day and whose last character is its check code. */
    static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        try {
            LocalDate.parse(id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14));
        } catch (DateTimeParseException e) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    List<Map<String, Object>> of(Accounts.User u) {
        return babies.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    /** The shop's audience filter: 2 expecting, 1 under 3, 3 from 3 to 6, then 4 for a boy and 5 for a girl. */
    static int filter(String sex, LocalDate birth) {
        if ("3".equals(sex)) {
            return 2;
        }
        int years = Period.between(birth, LocalDate.now()).getYears();
        return years < 3 ? 1 : years < 6 ? 3 : "1".equals(sex) ? 4 : 5;
    }

    /** Sets a baby's sex and birthday; null when the birthday is no date. */
    Map<String, Object> fill(Map<String, Object> b, String sexCode, String birthday) {
        LocalDate birth;
        try {
            birth = LocalDate.parse(birthday);
        } catch (DateTimeParseException e) {
            return null;
        }
        String sex = "1".equals(sexCode) || "2".equals(sexCode) ? sexCode : "3";
        int years = Period.between(birth, LocalDate.now()).getYears();
        b.put("sex", sex);
        b.put("birthday", birthday);
        b.put("age", "3".equals(sex) ? "" : years + "岁");
        b.put("babyType", sex);
        b.put("filter", String.valueOf(filter(sex, birth)));
        return b;
    }

    Map<String, Object> newBaby(Accounts.User u) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("babyId", String.valueOf(nextBaby++));
        b.put("name", "");
        of(u).add(b);
        return b;
    }

    Map<String, Object> baby(Accounts.User u, String id) {
        for (Map<String, Object> b : of(u)) {
            if (b.get("babyId").equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** The user as the member screens read it, with the first baby's filter and type. */
    Map<String, Object> userJson(Accounts.User u, String token) {
        Map<String, Object> m = accounts.userJson(u, token);
        List<Map<String, Object>> list = of(u);
        m.put("filter", list.isEmpty() ? "" : list.get(0).get("filter"));
        m.put("babyType", list.isEmpty() ? "" : list.get(0).get("babyType"));
        return m;
    }

    /** The user and the babies, as data.user and data.userBaby. */
    Map<String, Object> info(Accounts.User u, ShopServer.Req r) {
        synchronized (u) {
            return ok(map("user", userJson(u, r.p("accessToken")), "userBaby", new ArrayList<>(of(u))));
        }
    }

    /** syncbaby: the first choice of pregnant, girl or boy with its date adds a baby, answered as data. */
    Object syncBaby(Accounts.User u, ShopServer.Req r) {
        synchronized (u) {
            String sex = "boy".equals(r.p("sex")) ? "1" : "girl".equals(r.p("sex")) ? "2" : "pregnant".equals(r.p("sex")) ? "3" : "";
            if (sex.isEmpty()) {
                return err("40005", "请选择身份");
            }
            Map<String, Object> changed = fill(new LinkedHashMap<>(), sex, r.p("birthday"));
            if (changed == null) {
                return err("40003", "日期格式错误");
            }
            Map<String, Object> b = newBaby(u);
            b.putAll(changed);
            return ok(b);
        }
    }

    /** evalbaby: evalType add, update (babyId) or delete (babyId). */
    Object evalBaby(Accounts.User u, ShopServer.Req r) {
        synchronized (u) {
            String type = r.p("evalType");
            if ("delete".equals(type)) {
                Map<String, Object> b = baby(u, r.p("babyId"));
                if (b == null) {
                    return err("40001", "宝宝信息不存在");
                }
                of(u).remove(b);
                return ok(map());
            }
            if (r.p("name").trim().isEmpty()) {
                return err("40002", "宝宝姓名不能为空");
            }
            Map<String, Object> b = "update".equals(type) ? baby(u, r.p("babyId")) : null;
            if ("update".equals(type) && b == null) {
                return err("40001", "宝宝信息不存在");
            }
            Map<String, Object> changed = fill(b == null ? new LinkedHashMap<>() : new LinkedHashMap<>(b), r.p("sex"), r.p("birthday"));
            if (changed == null) {
                return err("40003", "日期格式错误");
            }
            if (b == null) {
                b = newBaby(u);
            }
            b.putAll(changed);
            b.put("name", r.p("name").trim());
            return ok(map("user", userJson(u, r.p("accessToken")), "baby", b));
        }
    }

    /** evalUserBaby: the mother's nickname and the status and date of her first baby (babyId), or a new one. */
    Object evalUserBaby(Accounts.User u, ShopServer.Req r) {
        synchronized (u) {
            if (r.p("nickName").trim().isEmpty()) {
                return err("40004", "妈妈昵称不能为空");
            }
            Map<String, Object> b = r.p("babyId").isEmpty() ? null : baby(u, r.p("babyId"));
            Map<String, Object> changed = fill(b == null ? new LinkedHashMap<>() : new LinkedHashMap<>(b), r.p("sex"), r.p("birthday"));
            if (changed == null) {
                return err("40003", "日期格式错误");
            }
            if (b == null) {
                b = newBaby(u);
            }
            b.putAll(changed);
            u.name = r.p("nickName").trim();
            return ok(map("user", userJson(u, r.p("accessToken")), "baby", b));
        }
    }

    /** addAppFeedback: keeps the content with its contact and user id. */
    Object addFeedback(ShopServer.Req r) {
        if (r.p("content").trim().isEmpty()) {
            return err("50001", "请输入您的反馈内容");
        }
        synchronized (feedback) {
            feedback.add(map("content", r.p("content"), "contact", r.p("contact"), "userid", r.p("userid")));
        }
        return ok(map());
    }
}
