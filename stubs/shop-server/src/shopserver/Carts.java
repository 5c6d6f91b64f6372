package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import static shopserver.ShopServer.err;
import static shopserver.ShopServer.map;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.ok;

/** Carts of signed-in users, their totals (model CartOrdeInfo) and turning checked lines into orders. */
class Carts {
    static class Line {
        int cart_id, sku, qty, checked = 1;
    }

    final ShopServer server;
    final Catalog catalog;
    final double freeOver, fee;
    final Map<Integer, List<Line>> carts = new HashMap<>();
    int nextLine = 1;

    Carts(ShopServer s, JsonObject seed) {
        server = s;
        catalog = s.catalog;
        freeOver = Double.parseDouble(seed.getAsJsonObject("freight").get("free_over").getAsString());
        fee = Double.parseDouble(seed.getAsJsonObject("freight").get("fee").getAsString());
        String cart = "cart.api.store-two";
        s.on(cart, "/cart/add", signedIn(this::add));
        s.on("shoping.api.store-one", "/?c=shoping&a=addtocart", signedIn(this::add));
        s.on(cart, "/cart/edit", signedIn(this::edit));
        s.on(cart, "/cart/remove", signedIn(this::remove));
        s.on(cart, "/v1.3/cart/list", signedIn((u, r) -> ok(info(u, lines(u), r))));
        s.on(cart, "/v1.3/cart/check", signedIn(this::check));
        s.on(cart, "/cart/merge", signedIn(this::merge));
        s.on(cart, "/cart/goods_count", signedIn((u, r) -> ok(map("goods_count", lines(u).stream().mapToInt(l -> l.qty).sum()))));
        s.on(cart, "/v1.3/cart/confirm", signedIn(this::confirm));
        s.on(cart, "/cartpc/list", this::localList);
        s.on(cart, "/tool/payment_list", r -> ok(map("payment_list", payments())));
    }

    /** Runs the handler for the token's user under the catalog lock; a bad token gets 10003. */
    java.util.function.Function<ShopServer.Req, Object> signedIn(BiFunction<Accounts.User, ShopServer.Req, Object> h) {
        return r -> {
            Accounts.User u = server.accounts.user(r);
            if (u == null) {
                return Accounts.tokenError();
            }
            synchronized (catalog) {
                return h.apply(u, r);
            }
        };
    }

    List<Line> lines(Accounts.User u) {
        return carts.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    Line line(Accounts.User u, int cartId) {
        return lines(u).stream().filter(l -> l.cart_id == cartId).findFirst().orElse(null);
    }

    /** Adds quantity of a SKU, joining the line already holding it. */
    Object add(Accounts.User u, ShopServer.Req r) {
        Catalog.Sku sku = catalog.skus.get(r.i("goods_id", -1));
        int qty = r.i("quantity", 1);
        if (sku == null) {
            return err("10004", "商品不存在");
        }
        if (!"2".equals(catalog.status(sku.goods))) {
            return err("20001", "商品当前不可购买");
        }
        Line l = lines(u).stream().filter(x -> x.sku == sku.id).findFirst().orElse(null);
        int total = qty + (l == null ? 0 : l.qty);
        if (qty < 1 || total > sku.storage) {
            return err("20002", "库存仅" + sku.storage + "件");
        }
        if (l == null) {
            l = new Line();
            l.cart_id = nextLine++;
            l.sku = sku.id;
            lines(u).add(l);
        }
        l.qty = total;
        return ok(map("cart_id", l.cart_id, "goods_count", lines(u).stream().mapToInt(x -> x.qty).sum()));
    }

    Object edit(Accounts.User u, ShopServer.Req r) {
        Line l = line(u, r.i("cart_id", -1));
        int qty = r.i("quantity", 0);
        if (l == null) {
            return err("20003", "购物车中没有该商品");
        }
        Catalog.Sku sku = catalog.skus.get(l.sku);
        if (qty < 1) {
            return err("20004", "数量不能少于1件");
        }
        if (qty > sku.storage) {
            return err("20002", "库存仅" + sku.storage + "件");
        }
        l.qty = qty;
        return ok(info(u, lines(u), r));
    }

    Object remove(Accounts.User u, ShopServer.Req r) {
        List<Integer> ids = Catalog.ids(r.p("cart_id"));
        if (!lines(u).removeIf(l -> ids.contains(l.cart_id))) {
            return err("20003", "购物车中没有该商品");
        }
        return ok(info(u, lines(u), r));
    }

    /** cart is "id|1,id|0,": each id gets the checked flag after the bar. */
    Object check(Accounts.User u, ShopServer.Req r) {
        for (String part : r.p("cart").split(",")) {
            String[] kv = part.split("\\|");
            if (kv.length == 2) {
                Line l = line(u, Integer.parseInt(kv[0].trim()));
                if (l != null) {
                    l.checked = "1".equals(kv[1].trim()) ? 1 : 0;
                }
            }
        }
        return ok(info(u, lines(u), r));
    }

    /** cart is a JSON array of {goods_id, quantity}, added to the user's cart up to the stock. */
    Object merge(Accounts.User u, ShopServer.Req r) {
        for (JsonElement e : JsonParser.parseString(r.p("cart").isEmpty() ? "[]" : r.p("cart")).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Catalog.Sku sku = catalog.skus.get(o.get("goods_id").getAsInt());
            if (sku == null) {
                continue;
            }
            Line l = lines(u).stream().filter(x -> x.sku == sku.id).findFirst().orElse(null);
            if (l == null) {
                l = new Line();
                l.cart_id = nextLine++;
                l.sku = sku.id;
                lines(u).add(l);
            }
            l.qty = Math.max(1, Math.min(sku.storage, l.qty + o.get("quantity").getAsInt()));
        }
        return ok(map("goods_count", lines(u).stream().mapToInt(x -> x.qty).sum()));
    }

    /** A guest's cart sent from the device: [{goods_id, goods_num, is_checked}]. */
    Object localList(ShopServer.Req r) {
        List<Line> l = new ArrayList<>();
        JsonArray a = JsonParser.parseString(r.p("cart").isEmpty() ? "[]" : r.p("cart")).getAsJsonArray();
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            Line x = new Line();
            x.sku = o.get("goods_id").getAsInt();
            x.cart_id = x.sku;
            x.qty = o.get("goods_num").getAsInt();
            x.checked = o.has("is_checked") && !"0".equals(o.get("is_checked").getAsString()) ? 1 : 0;
            if (catalog.skus.containsKey(x.sku)) {
                l.add(x);
            }
        }
        synchronized (catalog) {
            return ok(info(null, l, r));
        }
    }

    /** 1 buyable, 20 fewer in stock than asked, 30 not started, 40 ended, 50 sold out. */
    int state(Line l) {
        Catalog.Sku sku = catalog.skus.get(l.sku);
        String st = catalog.status(sku.goods);
        if ("1".equals(st)) {
            return 30;
        }
        if ("3".equals(st)) {
            return 40;
        }
        if (sku.storage == 0) {
            return 50;
        }
        return l.qty > sku.storage ? 20 : 1;
    }

    Map<String, Object> product(Line l, int state) {
        Catalog.Sku sku = catalog.skus.get(l.sku);
        Catalog.Goods g = sku.goods;
        String image = Catalog.img("goods-" + g.id);
        return map("cart_id", String.valueOf(l.cart_id), "goods_id", String.valueOf(sku.id), "goods_name", g.name,
                "goods_num", String.valueOf(l.qty), "goods_price", sku.price, "phone_price", sku.price,
                "goods_marketprice", g.market_price, "goods_image", image, "goods_image_url", image,
                "goods_spec_str", sku.spec == null ? "" : sku.spec, "goods_storage", String.valueOf(sku.storage),
                "goods_state", state, "is_checked", l.checked, "is_foreign", catalog.foreign(g) ? 1 : 0,
                "store_id", String.valueOf(g.store_id), "store_name", catalog.storeName(g.store_id),
                "goods_message", state == 20 ? "库存仅" + sku.storage + "件" : "");
    }

    /** Lines that will be paid for: checked and buyable. */
    List<Line> payable(List<Line> lines) {
        List<Line> l = new ArrayList<>();
        for (Line x : lines) {
            if (x.checked == 1 && state(x) == 1) {
                l.add(x);
            }
        }
        return l;
    }

    static double sum(Catalog c, List<Line> lines) {
        return lines.stream().mapToDouble(l -> Double.parseDouble(c.skus.get(l.sku).price) * l.qty).sum();
    }

    /** The cart page as the app reads it: stores with their lines, checked totals, coupons, freight and the price hash. */
    Map<String, Object> info(Accounts.User u, List<Line> lines, ShopServer.Req r) {
        Map<Integer, List<Line>> byStore = new LinkedHashMap<>();
        for (Catalog.Named st : catalog.stores) {
            for (Line l : lines) {
                if (catalog.skus.get(l.sku).goods.store_id == st.id) {
                    byStore.computeIfAbsent(st.id, k -> new ArrayList<>()).add(l);
                }
            }
        }
        List<Map<String, Object>> stores = new ArrayList<>();
        List<Line> pay = payable(lines);
        int checkedCount = 0;
        for (Map.Entry<Integer, List<Line>> e : byStore.entrySet()) {
            List<Map<String, Object>> goods = new ArrayList<>();
            int checked = 0;
            for (Line l : e.getValue()) {
                goods.add(product(l, state(l)));
                checked += l.checked == 1 ? l.qty : 0;
            }
            checkedCount += checked;
            List<Line> storePay = new ArrayList<>(e.getValue());
            storePay.retainAll(pay);
            stores.add(map("store_info", map("store_id", e.getKey(), "store_name", catalog.storeName(e.getKey())),
                    "goods_list", goods, "store_goods_total", money(sum(catalog, storePay)),
                    "all_checked", e.getValue().stream().allMatch(l -> l.checked == 1) ? 1 : 0,
                    "checked_goods_count", checked));
        }
        double goodsTotal = sum(catalog, pay);
        double freight = pay.isEmpty() || goodsTotal >= freeOver ? 0 : fee;
        Map<String, Object> coupon = couponLists(u, pay, Catalog.ids(r.p("coupon_id")));
        double couponTotal = (Double) coupon.remove("total");
        double order = goodsTotal + freight;
        List<Catalog.Coupon> packets = server.coupons.packetsFor(u, goodsTotal, r.params.containsKey("red_packet_id") ? r.p("red_packet_id") : "");
        double packetTotal = packets.stream().mapToDouble(c -> Double.parseDouble(c.price)).sum();
        double payAmount = Math.max(0, order - couponTotal - packetTotal);
        Map<String, Object> address = u == null ? null : server.accounts.address(u, r.p("address_id"));
        Map<String, Object> m = map("store_cart_list", stores, "goods_total", money(goodsTotal), "freight_total", money(freight),
                "order_total", money(order), "promotion_total", money(couponTotal), "pay_amount_coupon", money(couponTotal),
                "red_packet_total", money(packetTotal), "red_packet", packets.stream().map(server.coupons::packetRow).collect(java.util.stream.Collectors.toList()), "pay_amount", money(payAmount),
                "coupon", coupon, "payment_list", payments(),
                "goods_count", lines.stream().mapToInt(l -> l.qty).sum(), "checked_goods_count", checkedCount,
                "all_checked", !lines.isEmpty() && lines.stream().allMatch(l -> l.checked == 1) ? 1 : 0,
                "is_foreign", pay.stream().anyMatch(l -> catalog.foreign(catalog.skus.get(l.sku).goods)) ? 1 : 0,
                "message", "");
        m.put("address_info", address);
        m.put("price_hash", hash(pay, money(payAmount)));
        return m;
    }

    /**
     * The user's unused coupons split into usable for the payable lines (the brand's goods reach the coupon's limit)
     * and not; the chosen usable ones are checked and their value is put under "total".
     */
    Map<String, Object> couponLists(Accounts.User u, List<Line> pay, List<Integer> chosen) {
        List<Map<String, Object>> yes = new ArrayList<>();
        List<Map<String, Object>> no = new ArrayList<>();
        double total = 0;
        if (u != null) {
            for (Map.Entry<Integer, Integer> held : u.coupons.entrySet()) {
                Catalog.Coupon c = catalog.coupon(held.getKey());
                if (c == null || held.getValue() == 0) {
                    continue;
                }
                double base = sum(catalog, brandLines(pay, c.brand_id));
                boolean usable = base >= Double.parseDouble(c.limit) && System.currentTimeMillis() < Catalog.time(c.end);
                boolean use = usable && chosen.contains(c.id);
                if (use) {
                    total += Double.parseDouble(c.price);
                }
                Map<String, Object> row = map("id", c.id, "coupon_code", c.code, "coupon_name", c.name, "face_amount", c.price,
                        "consumption_amount", c.limit, "use_end_time", c.end, "can_use_platform", "android", "type", "1",
                        "is_coupon_checked", use ? 1 : 0);
                (usable ? yes : no).add(row);
            }
        }
        return map("yesCouponList", yes, "noCouponList", no, "total", total);
    }

    List<Line> brandLines(List<Line> lines, int brand) {
        List<Line> l = new ArrayList<>();
        for (Line x : lines) {
            if (catalog.skus.get(x.sku).goods.brand_id == brand) {
                l.add(x);
            }
        }
        return l;
    }

    String hash(List<Line> pay, String amount) {
        StringBuilder sb = new StringBuilder(amount);
        for (Line l : pay) {
            sb.append(';').append(l.sku).append('x').append(l.qty).append('@').append(catalog.skus.get(l.sku).price);
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<Map<String, Object>> payments() {
        List<Map<String, Object>> l = new ArrayList<>();
        l.add(map("payment_code", "alipay", "payment_name", "Alipay", "payment_type", "mobile", "payment_image_url", Catalog.img("pay-alipay")));
        l.add(map("payment_code", "alipay", "payment_name", "Alipay", "payment_type", "wap", "payment_image_url", Catalog.img("pay-alipay")));
        l.add(map("payment_code", "wxpay", "payment_name", "WeChat Pay", "payment_type", "app", "payment_image_url", Catalog.img("pay-wxpay")));
        l.add(map("payment_code", "unionpay", "payment_name", "UnionPay", "payment_type", "mobile", "payment_image_url", Catalog.img("pay-unionpay")));
        return l;
    }

    /**
     * URL_CART_BUY_CONFIRM: the cart lines named by cart_id become orders awaiting payment; a price_hash that no
     * longer matches gets code 11111 with the fresh totals.
     */
    Object confirm(Accounts.User u, ShopServer.Req r) {
        List<Integer> ids = Catalog.ids(r.p("cart_id"));
        List<Line> chosen = new ArrayList<>();
        for (Line l : lines(u)) {
            if (ids.contains(l.cart_id)) {
                chosen.add(l);
            }
        }
        if (chosen.isEmpty() || chosen.size() != ids.size()) {
            return err("20003", "购物车中没有该商品");
        }
        for (Line l : chosen) {
            if (state(l) != 1) {
                Catalog.Sku sku = catalog.skus.get(l.sku);
                return err("20005", sku.goods.name + " 当前不可购买");
            }
        }
        if (server.accounts.address(u, r.p("address_id")) == null) {
            return err("20006", "请选择收货地址");
        }
        List<Line> view = new ArrayList<>();
        for (Line l : chosen) {
            Line x = new Line();
            x.cart_id = l.cart_id;
            x.sku = l.sku;
            x.qty = l.qty;
            view.add(x);
        }
        Map<String, Object> totals = info(u, view, r);
        if (!r.p("price_hash").isEmpty() && !r.p("price_hash").equals(totals.get("price_hash"))) {
            totals.put("message", "商品价格发生变化，请确认后再提交");
            Map<String, Object> out = ok(totals);
            out.put("code", "11111");
            return out;
        }
        for (Line l : view) {
            catalog.skus.get(l.sku).storage -= l.qty;
        }
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> yes = (List<Map<String, Object>>) ((Map<String, Object>) totals.get("coupon")).get("yesCouponList");
        yes.stream().filter(y -> y.get("is_coupon_checked").equals(1)).forEach(y -> u.coupons.put((Integer) y.get("id"), 0));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> packets = (List<Map<String, Object>>) totals.get("red_packet");
        packets.forEach(p -> u.packets.put(Integer.parseInt((String) p.get("red_packet_id")), 0));
        lines(u).removeAll(chosen);
        Orders.Payment pay = server.orders.create(u, view, totals, server.accounts.address(u, r.p("address_id")));
        return ok(map("order_state", 10, "pay_sn", pay.pay_sn, "pay_amount", totals.get("pay_amount")));
    }
}
