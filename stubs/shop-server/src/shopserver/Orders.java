package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.err;
import static shopserver.ShopServer.map;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.ok;

/** Orders made from carts: one payment (pay_sn) holding one order per store. 10 unpaid, 20 paid, 30 shipped, 40 done. */
class Orders {
    static final long PAY_WINDOW = 24 * 3600;

    static class Order {
        int id, user, state = 10, store;
        String order_sn;
        long time;
        double goods, shipping, discount, red;
        List<Carts.Line> lines;
        Map<String, Object> address;
        final Map<Integer, Boolean> reviewed = new LinkedHashMap<>();
    }

    static class Payment {
        String pay_sn;
        double amount;
        long time;
        final List<Order> orders = new ArrayList<>();
    }

    final ShopServer server;
    final Catalog catalog;
    final List<Payment> payments = new ArrayList<>();
    int nextOrder = 1;

    Orders(ShopServer s) {
        server = s;
        catalog = s.catalog;
        String my = "my.api.store-two";
        s.on(my, "/order/myOrder", s.carts.signedIn(this::myOrders));
        s.on(my, "/order/infoOrder", s.carts.signedIn(this::info));
        s.on(my, "/order/order_delivery", s.carts.signedIn(this::received));
        s.on(my, "/order/noticeOrder", s.carts.signedIn((u, r) -> ok(map("orderNotice", notice(u)))));
        s.on(my, "/order/addComment", s.carts.signedIn(this::comment));
        s.on("cart.api.store-two", "/payment/pay", s.carts.signedIn(this::pay));
    }

    /**
     * payment/pay: the request a payment channel needs for an unpaid payment (pay_sn). Nothing here marks it paid:
     * the payment SDKs' stand-ins answer unpaid.
     */
    Object pay(Accounts.User u, ShopServer.Req r) {
        Payment p = payments.stream().filter(x -> x.pay_sn.equals(r.p("pay_sn"))).findFirst().orElse(null);
        if (p == null || p.orders.get(0).user != u.id) {
            return err("40001", "订单不存在");
        }
        if (p.orders.stream().anyMatch(o -> o.state != 10)) {
            return err("40006", "订单当前不能支付");
        }
        String amount = money(p.amount);
        String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
        switch (r.p("payment_code") + "/" + r.p("payment_type")) {
            case "alipay/wap":
                return ok(map("pay_url", "http://m.shop.example/pay.html?pay_sn=" + p.pay_sn + "&amount=" + amount));
            case "alipay/mobile":
                // This order string carries only out_trade_no, subject and total_fee, unlike a
                // real Alipay app order string, which also needs the partner and seller fields and
                // a sign with its sign_type, so the Alipay SDK would reject it.
                return ok(map("order_str", "out_trade_no=\"" + p.pay_sn + "\"&subject=\"" + p.pay_sn + "\"&total_fee=\"" + amount + "\""));
            case "wxpay/app":
                // The prepayid is just "wx" plus pay_sn, and the sign is only the hex String
                // hashCode of pay_sn plus the nonce. Real WeChat Pay needs a prepay id from
                // WeChat's own order API and a signature made over these parameters with the
                // merchant's key, so its SDK would refuse these values.
                return ok(map("wxpay_order_info", ShopServer.GSON.toJson(map("partnerid", "shop", "prepayid", "wx" + p.pay_sn,
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "packageValue", "Sign=WXPay",
                        "nonce_str", nonce, "sign", Integer.toHexString((p.pay_sn + nonce).hashCode())))));
            case "unionpay/mobile":
                return ok(map("tn", "TN" + p.pay_sn));
            default:
                return err("40007", "不支持的支付方式");
        }
    }

    static String stateDesc(int state) {
        switch (state) {
            case 10: return "待付款";
            case 20: return "待发货";
            case 30: return "待收货";
            case 40: return "已完成";
            default: return "已取消";
        }
    }

    /** Turns the lines into one payment with an order per store; freight and coupons go on the first order. */
    Payment create(Accounts.User u, List<Carts.Line> lines, Map<String, Object> totals, Map<String, Object> address) {
        long now = System.currentTimeMillis() / 1000;
        Payment p = new Payment();
        p.time = now;
        p.amount = Double.parseDouble((String) totals.get("pay_amount"));
        Map<Integer, List<Carts.Line>> byStore = new LinkedHashMap<>();
        for (Carts.Line l : lines) {
            byStore.computeIfAbsent(catalog.skus.get(l.sku).goods.store_id, k -> new ArrayList<>()).add(l);
        }
        for (Map.Entry<Integer, List<Carts.Line>> e : byStore.entrySet()) {
            Order o = new Order();
            o.id = nextOrder++;
            o.user = u.id;
            o.store = e.getKey();
            o.time = now;
            o.order_sn = String.format("%d%05d", now, o.id);
            o.lines = e.getValue();
            o.goods = Carts.sum(catalog, o.lines);
            o.address = new LinkedHashMap<>(address);
            p.orders.add(o);
        }
        Order first = p.orders.get(0);
        first.shipping = Double.parseDouble((String) totals.get("freight_total"));
        first.discount = Double.parseDouble((String) totals.get("pay_amount_coupon"));
        first.red = Double.parseDouble((String) totals.get("red_packet_total"));
        p.pay_sn = "P" + first.order_sn;
        payments.add(p);
        return p;
    }

    Order find(Accounts.User u, String id) {
        for (Payment p : payments) {
            for (Order o : p.orders) {
                if (o.user == u.id && (String.valueOf(o.id).equals(id) || o.order_sn.equals(id))) {
                    return o;
                }
            }
        }
        return null;
    }

    Map<String, Object> orderJson(Order o) {
        List<Map<String, Object>> goods = new ArrayList<>();
        int count = 0;
        for (Carts.Line l : o.lines) {
            Catalog.Sku sku = catalog.skus.get(l.sku);
            String image = Catalog.img("goods-" + sku.goods.id);
            goods.add(map("rec_id", String.valueOf(l.cart_id), "order_id", String.valueOf(o.id), "goods_id", String.valueOf(sku.id),
                    "goods_name", sku.goods.name, "goods_image", image, "image_60_url", image, "image_240_url", image,
                    "goods_price", sku.price, "goods_num", String.valueOf(l.qty), "goods_type_cn", sku.spec == null ? "" : sku.spec,
                    "review_state", o.reviewed.containsKey(l.cart_id) ? 1 : 0, "is_foreign", catalog.foreign(sku.goods) ? "1" : "0",
                    "is_gift", "0", "refund", "0"));
            count += l.qty;
        }
        String store = catalog.storeName(o.store);
        return map("order_id", String.valueOf(o.id), "order_sn", o.order_sn, "store_name", store,
                "add_time", String.valueOf(o.time), "payment_time", "", "order_state", String.valueOf(o.state),
                "state_desc", stateDesc(o.state), "over_time", String.valueOf(o.time + PAY_WINDOW),
                "system_time", String.valueOf(System.currentTimeMillis() / 1000), "goods_count", count,
                "goods_amount", money(o.goods), "shipping_fee", money(o.shipping), "red_amount", money(o.red),
                "disc_amount", money(o.discount), "goods_pay_total", money(total(o)),
                "if_cancel", false, "if_lock", false, "if_refund_cancel", false, "goods_list", goods,
                "extend_order_common", map("reciver_name", o.address.get("true_name"), "reciver_identity", o.address.get("identity"),
                        "reciver_info", map("mob_phone", o.address.get("mob_phone"), "address",
                                o.address.get("province") + " " + o.address.get("city") + " " + o.address.get("address"))),
                "extend_store", map("store_name", store, "store_phone", "", "area_info", "", "store_address", ""));
    }

    /** myOrder: payments newest first, their orders filtered by state_type; curpage and page (page size) page them. */
    Object myOrders(Accounts.User u, ShopServer.Req r) {
        String type = r.p("state_type");
        int want = "state_new".equals(type) ? 10 : "state_send".equals(type) ? 30 : "state_success".equals(type) ? 40 : -1;
        List<Map<String, Object>> groups = new ArrayList<>();
        for (int i = payments.size() - 1; i >= 0; i--) {
            Payment p = payments.get(i);
            List<Map<String, Object>> infos = new ArrayList<>();
            for (Order o : p.orders) {
                if (o.user == u.id && (want < 0 || o.state == want)) {
                    infos.add(orderJson(o));
                }
            }
            if (!infos.isEmpty()) {
                groups.add(map("pay_sn", p.pay_sn, "pay_amount", p.amount, "add_time", String.valueOf(p.time),
                        "over_time", p.time + PAY_WINDOW, "order_Info", infos));
            }
        }
        int size = Math.max(1, r.i("page", 10));
        int page = Math.max(1, r.i("curpage", 1));
        return ok(map("orders", Catalog.pageOf(groups, page, size), "page_total", Catalog.pages(groups.size(), size)));
    }

    static double total(Order o) {
        return Math.max(0, o.goods + o.shipping - o.discount - o.red);
    }

    Object info(Accounts.User u, ShopServer.Req r) {
        Order o = find(u, r.p("order_id"));
        if (o == null) {
            return err("40001", "订单不存在");
        }
        return ok(map("order_info", orderJson(o), "payment_list", Carts.payments(),
                "totalprice", money(total(o))));
    }

    /** order_delivery: the buyer confirms a shipped order has arrived. */
    Object received(Accounts.User u, ShopServer.Req r) {
        Order o = find(u, r.p("order_id"));
        if (o == null || o.state != 30) {
            return err("40002", "订单当前不能确认收货");
        }
        o.state = 40;
        return ok(map());
    }

    Map<String, Object> notice(Accounts.User u) {
        int nopay = 0, noreceipt = 0;
        for (Payment p : payments) {
            for (Order o : p.orders) {
                if (o.user == u.id) {
                    nopay += o.state == 10 ? 1 : 0;
                    noreceipt += o.state == 30 ? 1 : 0;
                }
            }
        }
        int coupons = (int) u.coupons.values().stream().filter(v -> v == 1).count();
        int packets = (int) u.packets.entrySet().stream().filter(e -> "A".equals(server.coupons.packetStatus(e))).count();
        return map("order_nopay_count", String.valueOf(nopay), "order_noreceipt_count", String.valueOf(noreceipt),
                "totalRedPacketA", String.valueOf(packets), "totalCouponA", String.valueOf(coupons));
    }

    /** addComment: one review per bought line (rec_id) of a finished order. */
    Object comment(Accounts.User u, ShopServer.Req r) {
        int rec = r.i("rec_id", -1);
        for (Payment p : payments) {
            for (Order o : p.orders) {
                for (Carts.Line l : o.lines) {
                    if (o.user == u.id && l.cart_id == rec) {
                        if (o.state != 40) {
                            return err("40003", "订单完成后才能评价");
                        }
                        if (o.reviewed.containsKey(rec)) {
                            return err("40004", "该商品已评价");
                        }
                        if (r.p("comment").trim().isEmpty()) {
                            return err("40005", "请填写评价内容");
                        }
                        List<String> images = new ArrayList<>();
                        for (String path : r.p("pathstr").split(",")) {
                            if (!path.trim().isEmpty()) {
                                images.add(path.trim());
                            }
                        }
                        catalog.addComment(catalog.skus.get(l.sku).goods, u.id, u.name, Math.max(1, Math.min(5, r.i("score", 5))),
                                r.p("comment"), images);
                        o.reviewed.put(rec, true);
                        return ok(map());
                    }
                }
            }
        }
        return err("40001", "订单不存在");
    }
}
