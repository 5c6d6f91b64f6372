/*
 * Registers six signed-in handlers that keep coupons and red packets in each user's coupons and
 * packets maps, where 0 means used and any other value unused; an unused entry reads as expired
 * once the current time passes its catalog end time. Code activation matches codes ignoring case
 * and rejects unknown, expired or already held ones, and coupon activation checks every code
 * before adding any. packetsFor keeps unused packets whose limit the goods total reaches, taking
 * only the highest-priced one when no ids are given. choose toggles each currentId in the selectId
 * list and passes the cart's payable lines to carts.couponLists.
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.err;
import static shopserver.ShopServer.map;
import static shopserver.ShopServer.ok;

/** A user's coupons and red packets: taking, activating by code, listing, and choosing them for the cart. */
class Coupons {
    final ShopServer server;
    final Catalog catalog;

    Coupons(ShopServer s) {
        server = s;
        catalog = s.catalog;
        String my = "my.api.store-two";
        s.on(my, "/coupon/receiveCoupon", s.carts.signedIn(this::receive));
        s.on(my, "/coupon/activeCoupon", s.carts.signedIn(this::activate));
        s.on(my, "/users/coupon", s.carts.signedIn(this::mine));
        s.on("cart.api.store-two", "/v1.3/cart/checkCoupon", s.carts.signedIn(this::choose));
        s.on(my, "/redpacket/activeRedPacket", s.carts.signedIn(this::activatePacket));
        s.on(my, "/users/redPacket", s.carts.signedIn(this::packets));
    }

    Catalog.Coupon packet(int id) {
        return catalog.packets.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    /** activeRedPacket: packet_code names a red packet the user does not hold yet. */
    Object activatePacket(Accounts.User u, ShopServer.Req r) {
        String code = r.p("packet_code").trim();
        Catalog.Coupon c = catalog.packets.stream().filter(x -> code.equalsIgnoreCase(x.code)).findFirst().orElse(null);
        if (c == null || expired(c)) {
            return err("50002", "红包码无效");
        }
        if (u.packets.containsKey(c.id)) {
            return err("50003", "红包已激活");
        }
        u.packets.put(c.id, 1);
        Map<String, Object> done = ok(map("red_packet_id", String.valueOf(c.id), "money", c.price));
        done.put("desc", "激活成功");
        return done;
    }

    String packetStatus(Map.Entry<Integer, Integer> e) {
        return e.getValue() == 0 ? "B" : expired(packet(e.getKey())) ? "O" : "A";
    }

    Map<String, Object> packetRow(Catalog.Coupon c) {
        return map("red_packet_id", String.valueOf(c.id), "packet_name", c.name, "money", c.price,
                "use_start_time", c.start, "use_end_time", c.end);
    }

    /** users/redPacket: usedStatus A unused, B used, O expired, with the count of each. */
    Object packets(Accounts.User u, ShopServer.Req r) {
        Map<String, Integer> counts = new java.util.HashMap<>(Map.of("A", 0, "B", 0, "O", 0));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : u.packets.entrySet()) {
            String st = packetStatus(e);
            counts.merge(st, 1, Integer::sum);
            if (st.equals(r.p("usedStatus"))) {
                l.add(packetRow(packet(e.getKey())));
            }
        }
        int size = Math.max(1, r.i("pageSize", 10));
        int pages = Catalog.pages(l.size(), size);
        return ok(map("redPacketList", Catalog.pageOf(l, Math.max(1, r.i("curpage", 1)), size), "pageTotal", pages, "total_page", pages,
                "totalRedPacketA", counts.get("A"), "totalRedPacketB", counts.get("B"), "totalRedPacketO", counts.get("O")));
    }

    /**
     * The red packets used for a cart of that goods total: those named by ids (comma list), or, when none are
     * named, the largest one the total reaches. Each packet needs the goods total to reach its limit.
     */
    List<Catalog.Coupon> packetsFor(Accounts.User u, double goodsTotal, String ids) {
        List<Catalog.Coupon> usable = new ArrayList<>();
        if (u != null) {
            for (Map.Entry<Integer, Integer> e : u.packets.entrySet()) {
                Catalog.Coupon c = packet(e.getKey());
                if ("A".equals(packetStatus(e)) && goodsTotal >= Double.parseDouble(c.limit)) {
                    usable.add(c);
                }
            }
        }
        if (ids.isEmpty()) {
            return usable.stream().max(java.util.Comparator.comparingDouble(c -> Double.parseDouble(c.price)))
                    .map(List::of).orElse(List.of());
        }
        List<Integer> want = Catalog.ids(ids);
        usable.removeIf(c -> !want.contains(c.id));
        return usable;
    }

    boolean expired(Catalog.Coupon c) {
        return System.currentTimeMillis() > Catalog.time(c.end);
    }

    /** URL_PULL_COUPON: can_receive 1 when the coupon was taken now, 0 when the user already holds it. */
    Object receive(Accounts.User u, ShopServer.Req r) {
        int taken = 0;
        for (int id : Catalog.ids(r.p("coupon_ids"))) {
            Catalog.Coupon c = catalog.coupon(id);
            if (c == null || expired(c)) {
                return err("50001", "优惠券不存在或已过期");
            }
            if (!u.coupons.containsKey(id)) {
                u.coupons.put(id, 1);
                taken++;
            }
        }
        return ok(map("can_receive", taken > 0 ? 1 : 0));
    }

    /** activeCoupon: coupon_codes, comma separated; every code must name a coupon the user does not hold yet. */
    Object activate(Accounts.User u, ShopServer.Req r) {
        List<Catalog.Coupon> found = new ArrayList<>();
        for (String code : r.p("coupon_codes").replace("，", ",").split(",")) {
            if (code.trim().isEmpty()) {
                continue;
            }
            Catalog.Coupon c = catalog.coupons.stream().filter(x -> code.trim().equalsIgnoreCase(x.code)).findFirst().orElse(null);
            if (c == null || expired(c)) {
                return err("50002", "券码无效：" + code.trim());
            }
            if (u.coupons.containsKey(c.id)) {
                return err("50003", "优惠券已激活：" + code.trim());
            }
            found.add(c);
        }
        if (found.isEmpty()) {
            return err("50004", "请输入券码");
        }
        found.forEach(c -> u.coupons.put(c.id, 1));
        Map<String, Object> done = ok(map("count", found.size()));
        done.put("desc", "激活成功");
        return done;
    }

    /** users/coupon: usedStatus A unused, B used, O expired; pageSize and curpage page the list. */
    Object mine(Accounts.User u, ShopServer.Req r) {
        String status = r.p("usedStatus");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : u.coupons.entrySet()) {
            Catalog.Coupon c = catalog.coupon(e.getKey());
            String s = e.getValue() == 0 ? "B" : expired(c) ? "O" : "A";
            if (status.isEmpty() || status.equals(s)) {
                Catalog.Named b = Catalog.byId(catalog.brands, c.brand_id);
                List<Map<String, Object>> names = new ArrayList<>();
                names.add(map("id", c.brand_id, "name", b == null ? "" : b.name));
                l.add(map("coupon_name", c.name, "face_amount", c.price, "consumption_amount", c.limit, "use_end_time", c.end,
                        "can_use_platform", "android", "type", "1", "use_url", "", "show_names1", names, "show_names2", new ArrayList<>()));
            }
        }
        int size = Math.max(1, r.i("pageSize", 10));
        return ok(map("couponList", Catalog.pageOf(l, Math.max(1, r.i("curpage", 1)), size), "pageTotal", Catalog.pages(l.size(), size)));
    }

    /** checkCoupon: the coupons for the checked cart, selectId chosen, currentId switched on or off. */
    Object choose(Accounts.User u, ShopServer.Req r) {
        List<Integer> chosen = Catalog.ids(r.p("selectId"));
        for (int id : Catalog.ids(r.p("currentId"))) {
            if (!chosen.remove((Integer) id)) {
                chosen.add(id);
            }
        }
        List<Carts.Line> pay = server.carts.payable(server.carts.lines(u));
        return ok(server.carts.couponLists(u, pay, chosen));
    }
}
