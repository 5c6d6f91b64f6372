/*
 * Only the buyer's side is imitated: apart from the instant consent to a return with goods,
 * nothing in this class acts for the seller once a request exists.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static shopserver.ShopServer.err;
import static shopserver.ShopServer.map;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.ok;

/**
 * After an order is made: the seeded demo orders, delivery tracking, deleting an order, refunds of paid orders,
 * returns of delivered goods (the stand-in's seller agrees at once to a return with goods, so the buyer can send
 * them back), return shipping, and the picture upload for comments and returns.
 */
class AfterSales {

    static class Shipment {
        String name, code;
        final List<String[]> steps = new ArrayList<>(); // time, text; newest first
    }

    /** A refund (type 1, whole paid order) or a return (type 2, one bought line). */
    static class Request {
        int id, type, returnType, sellerState = 1, goodsState, num;
        String sn, reason, message, sellerMessage = "", eName = "", invoiceNo = "";
        long time;
        double amount;
        Orders.Order order;
        Carts.Line line;
        List<String> pics = new ArrayList<>();
        final List<String[]> log = new ArrayList<>(); // msg, oper, time; newest first
    }

    final ShopServer server;
    final Orders orders;
    final Map<Integer, Shipment> shipments = new LinkedHashMap<>();
    final List<Request> requests = new ArrayList<>();
    final List<Map<String, Object>> refundReasons = new ArrayList<>(), returnReasons = new ArrayList<>(), express = new ArrayList<>();
    final JsonObject returnAddress;
    int nextRequest = 1, nextUpload = 1;

    AfterSales(ShopServer s, JsonObject seed) {
        server = s;
        orders = s.orders;
        reasons(seed.getAsJsonArray("refund_reasons"), refundReasons);
        reasons(seed.getAsJsonArray("return_reasons"), returnReasons);
        for (JsonElement e : seed.getAsJsonArray("express_companies")) {
            express.add(map("id", e.getAsJsonObject().get("id").getAsString(), "e_name", e.getAsJsonObject().get("name").getAsString()));
        }
        returnAddress = seed.getAsJsonObject("return_address");
        seedOrders(seed.getAsJsonArray("orders"));

        String my = "my.api.store-two";
        Function<ShopServer.Req, Object> info = s.routes.get(my + " /order/infoOrder");
        Function<ShopServer.Req, Object> comment = s.routes.get(my + " /order/addComment");
        // the order detail also tells which refunds and returns may be asked
        s.on(my, "/order/infoOrder", r -> flags(r, info.apply(r)));
        // the app joins uploaded picture urls with "|" and sends the rating doubled (0 to 10)
        s.on(my, "/order/addComment", r -> {
            r.params.put("pathstr", r.p("pathstr").replace('|', ','));
            r.params.put("score", String.valueOf((r.i("score", 10) + 1) / 2));
            return comment.apply(r);
        });
        s.on(my, "/order/checkExpress", s.carts.signedIn(this::checkExpress));
        s.on("bill.api.store-one", "/?c=order&a=delorder", s.carts.signedIn(this::delete));
        s.on(my, "/refund/addRefund", s.carts.signedIn(this::refundForm));
        s.on(my, "/refund/addRefundExe", s.carts.signedIn(this::addRefund));
        s.on(my, "/return/addReturn", s.carts.signedIn(this::returnForm));
        s.on(my, "/return/addReturnExe", s.carts.signedIn(this::addReturn));
        s.on(my, "/refund/index", s.carts.signedIn(this::list));
        s.on(my, "/refund/view", s.carts.signedIn((u, r) -> view(u, r, 1)));
        s.on(my, "/return/view", s.carts.signedIn((u, r) -> view(u, r, 2)));
        s.on(my, "/return/ship", s.carts.signedIn(this::ship));
        s.on("upload.store-two", "/uploadAppImage.php", s.carts.signedIn(this::upload));
    }

    static void reasons(JsonArray a, List<Map<String, Object>> into) {
        for (JsonElement e : a) {
            into.add(map("reason_id", e.getAsJsonObject().get("id").getAsString(), "reason_info", e.getAsJsonObject().get("info").getAsString()));
        }
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(seconds * 1000));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Each seeded order is a payment of its own, already in the state the seed names. */
    void seedOrders(JsonArray list) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            Accounts.User u = server.accounts.byPhone.values().stream()
                    .filter(x -> x.id == o.get("user").getAsInt()).findFirst().orElseThrow();
            List<Carts.Line> lines = new ArrayList<>();
            for (JsonElement le : o.getAsJsonArray("lines")) {
                Carts.Line l = new Carts.Line();
                l.cart_id = server.carts.nextLine++;
                l.sku = le.getAsJsonObject().get("sku").getAsInt();
                l.qty = le.getAsJsonObject().get("qty").getAsInt();
                lines.add(l);
            }
            String amount = money(Carts.sum(server.catalog, lines));
            Map<String, Object> address = ShopServer.GSON.fromJson(o.get("address"), Map.class);
            Orders.Payment p = orders.create(u, lines, map("pay_amount", amount, "freight_total", "0.00",
                    "pay_amount_coupon", "0.00", "red_packet_total", "0.00"), address);
            p.time = now() - o.get("hours_ago").getAsLong() * 3600;
            for (Orders.Order order : p.orders) {
                order.time = p.time;
                order.state = o.get("state").getAsInt();
                if (o.has("express")) {
                    JsonObject x = o.getAsJsonObject("express");
                    Shipment sh = new Shipment();
                    sh.name = x.get("name").getAsString();
                    sh.code = x.get("code").getAsString();
                    for (JsonElement st : x.getAsJsonArray("steps")) {
                        JsonArray step = st.getAsJsonArray();
                        sh.steps.add(new String[]{time(now() - step.get(0).getAsLong() * 3600), step.get(1).getAsString()});
                    }
                    shipments.put(order.id, sh);
                }
            }
        }
    }

    Request open(Orders.Order o, int type, Carts.Line line) {
        for (Request q : requests) {
            if (q.order == o && q.type == type && (line == null || q.line == line)) {
                return q;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    Object flags(ShopServer.Req r, Object answer) {
        Map<String, Object> m = (Map<String, Object>) answer;
        if (!"00000".equals(m.get("code"))) {
            return answer;
        }
        Map<String, Object> info = (Map<String, Object>) ((Map<String, Object>) m.get("data")).get("order_info");
        Orders.Order o = orders.find(server.accounts.user(r), r.p("order_id"));
        boolean refunding = open(o, 1, null) != null;
        info.put("if_refund_cancel", o.state == 20 && !refunding);
        info.put("if_lock", refunding);
        for (Map<String, Object> g : (List<Map<String, Object>>) info.get("goods_list")) {
            Carts.Line l = line(o, g.get("rec_id").toString());
            g.put("refund", (o.state == 30 || o.state == 40) && open(o, 2, l) == null ? "1" : "0");
        }
        return answer;
    }

    Carts.Line line(Orders.Order o, String recId) {
        for (Carts.Line l : o.lines) {
            if (String.valueOf(l.cart_id).equals(recId)) {
                return l;
            }
        }
        return null;
    }

    /** checkExpress: the carrier, waybill and tracking steps (newest first) of a shipped order. */
    Object checkExpress(Accounts.User u, ShopServer.Req r) {
        Orders.Order o = orders.find(u, r.p("order_id"));
        // Tracking exists only for seeded orders that carry an express record, so any other order
        // gets the no-information error here.
        Shipment sh = o == null || o.state < 30 ? null : shipments.get(o.id);
        if (sh == null) {
            return err("10002", "暂无物流信息");
        }
        String status = o.state == 40 ? "已签收" : "运输中";
        List<Map<String, Object>> steps = new ArrayList<>();
        for (String[] st : sh.steps) {
            steps.add(map("ftime", st[0], "context", st[1], "sstatus", status));
        }
        return ok(map("expressName", sh.name, "shippingCode", sh.code, "expressTrackMsg", steps));
    }

    /** delorder: a finished or cancelled order leaves the buyer's list. */
    Object delete(Accounts.User u, ShopServer.Req r) {
        Orders.Order o = orders.find(u, r.p("order_id"));
        if (o == null) {
            return err("40001", "订单不存在");
        }
        if (o.state != 40 && o.state != 0) {
            return err("40008", "订单当前不能删除");
        }
        for (Orders.Payment p : orders.payments) {
            p.orders.remove(o);
        }
        orders.payments.removeIf(p -> p.orders.isEmpty());
        return ok(map());
    }

    Object refundForm(Accounts.User u, ShopServer.Req r) {
        Orders.Order o = orders.find(u, r.p("order_id"));
        if (o == null || o.state != 20 || open(o, 1, null) != null) {
            return err("40009", "订单当前不能申请退款");
        }
        return ok(map("reason_list", refundReasons, "refund_amount", money(Orders.total(o))));
    }

    String reason(List<Map<String, Object>> reasons, String id) {
        for (Map<String, Object> m : reasons) {
            if (m.get("reason_id").equals(id)) {
                return (String) m.get("reason_info");
            }
        }
        return null;
    }

    Request add(Orders.Order o, int type, String reason, String message) {
        Request q = new Request();
        q.id = nextRequest++;
        q.type = type;
        q.order = o;
        q.time = now();
        q.sn = String.format("%d%04d", q.time, q.id);
        q.reason = reason;
        q.message = message;
        requests.add(q);
        return q;
    }

    /** addRefundExe: the whole paid order is asked back; it waits for the seller. */
    Object addRefund(Accounts.User u, ShopServer.Req r) {
        Orders.Order o = orders.find(u, r.p("order_id"));
        if (o == null || o.state != 20 || open(o, 1, null) != null) {
            return err("40009", "订单当前不能申请退款");
        }
        String reason = reason(refundReasons, r.p("reason_id"));
        if (reason == null) {
            return err("40010", "请选择退款原因");
        }
        Request q = add(o, 1, reason, r.p("buyer_message"));
        q.returnType = 1;
        q.amount = Orders.total(o);
        q.num = o.lines.stream().mapToInt(l -> l.qty).sum();
        // A refund stays at sellerState 1 (waiting), since nothing in this class ever approves or
        // refuses it.
        q.log.add(new String[]{"买家申请退款，等待商家处理", "买家", time(q.time)});
        return ok(map("refund_id", q.id));
    }

    Object returnForm(Accounts.User u, ShopServer.Req r) {
        Orders.Order o = orders.find(u, r.p("order_id"));
        Carts.Line l = o == null ? null : line(o, r.p("order_goods_id"));
        if (l == null || (o.state != 30 && o.state != 40) || open(o, 2, l) != null) {
            return err("40011", "该商品当前不能申请售后");
        }
        return ok(map("reason_list", returnReasons, "rightOrderList", map("goods_list", List.of(goodsJson(o, l)))));
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> goodsJson(Orders.Order o, Carts.Line l) {
        for (Map<String, Object> g : (List<Map<String, Object>>) orders.orderJson(o).get("goods_list")) {
            if (g.get("rec_id").equals(String.valueOf(l.cart_id))) {
                g.put("refund_goods_pay_price", Double.parseDouble(server.catalog.skus.get(l.sku).price) * l.qty);
                return g;
            }
        }
        return null;
    }

    /** addReturnExe: one line, a number of its pieces and an amount up to what was paid for them. */
    Object addReturn(Accounts.User u, ShopServer.Req r) {
        Orders.Order o = orders.find(u, r.p("order_id"));
        Carts.Line l = o == null ? null : line(o, r.p("order_goods_id"));
        if (l == null || (o.state != 30 && o.state != 40) || open(o, 2, l) != null) {
            return err("40011", "该商品当前不能申请售后");
        }
        String reason = reason(returnReasons, r.p("reason_id"));
        if (reason == null) {
            return err("40010", "请选择申请原因");
        }
        int num = r.i("goods_num", 0);
        double amount;
        try {
            amount = Double.parseDouble(r.p("refund_amount"));
        } catch (NumberFormatException e) {
            amount = -1;
        }
        double paid = Double.parseDouble(server.catalog.skus.get(l.sku).price) * l.qty;
        if (num < 1 || num > l.qty || amount <= 0 || amount > paid + 0.001) {
            return err("40012", "退货数量或退款金额有误");
        }
        Request q = add(o, 2, reason, r.p("buyer_message"));
        q.line = l;
        q.num = num;
        q.amount = amount;
        q.returnType = "2".equals(r.p("refund_type")) ? 2 : 1;
        for (int i = 1; !r.p("refund_pic" + i).isEmpty(); i++) {
            q.pics.add(r.p("refund_pic" + i));
        }
        q.log.add(new String[]{"买家提交售后申请", "买家", time(q.time)});
        if (q.returnType == 2) {
            q.sellerState = 2;
            q.sellerMessage = "同意退货，请寄回商品并填写物流单号";
            q.goodsState = 1;
            q.log.add(0, new String[]{q.sellerMessage, "商家", time(q.time)});
        }
        return ok(map("refund_id", q.id));
    }

    static int listState(Request q) {
        return q.goodsState == 2 ? 2 : 1;
    }

    /** refund/index: refunds and returns, newest first, 10 a page. */
    Object list(Accounts.User u, ShopServer.Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = requests.size() - 1; i >= 0; i--) {
            Request q = requests.get(i);
            if (q.order.user == u.id) {
                Catalog.Sku sku = server.catalog.skus.get((q.line != null ? q.line : q.order.lines.get(0)).sku);
                rows.add(map("refund_id", q.id, "refund_sn", q.sn, "refund_type", q.type, "refund_state", listState(q),
                        "goods_name", sku.goods.name, "image_240_url", Catalog.img("goods-" + sku.goods.id), "add_time", String.valueOf(q.time)));
            }
        }
        int page = Math.max(1, r.i("curpage", 1));
        return ok(map("refund_return_list", Catalog.pageOf(rows, page, 10), "page_total", Catalog.pages(rows.size(), 10)));
    }

    Request request(Accounts.User u, int id, int type) {
        for (Request q : requests) {
            if (q.id == id && q.type == type && q.order.user == u.id) {
                return q;
            }
        }
        return null;
    }

    /** refund/view and return/view: the request, its progress (newest first), the carriers and the store to send goods to. */
    @SuppressWarnings("unchecked")
    Object view(Accounts.User u, ShopServer.Req r, int type) {
        Request q = request(u, r.i("refund_id", -1), type);
        if (q == null) {
            return err("40013", "售后单不存在");
        }
        Catalog.Sku sku = server.catalog.skus.get((q.line != null ? q.line : q.order.lines.get(0)).sku);
        List<Map<String, Object>> log = new ArrayList<>();
        for (String[] x : q.log) {
            log.add(map("msg", x[0], "oper", x[1], "time", x[2]));
        }
        Map<String, Object> order = orders.orderJson(q.order);
        Map<String, Object> store = (Map<String, Object>) order.get("extend_store");
        store.put("store_phone", returnAddress.get("phone").getAsString());
        store.put("area_info", returnAddress.get("area").getAsString());
        store.put("store_address", returnAddress.get("address").getAsString());
        String[] states = {"", "待审核", "同意", "不同意"};
        // return_delay and return_confirm are fixed at 7 and are not read from any setting.
        return ok(map("refund", map("order_sn", q.order.order_sn, "goods_name", sku.goods.name, "goods_num", String.valueOf(q.num),
                        "refund_amount", money(q.amount), "add_time", String.valueOf(q.time), "reason_info", q.reason,
                        "buyer_message", q.message, "seller_state", q.sellerState, "seller_state_name", states[q.sellerState],
                        "seller_message", q.sellerMessage, "return_type", q.returnType, "goods_state", q.goodsState,
                        "e_name", q.eName, "invoice_no", q.invoiceNo, "pic_list", q.pics),
                "refundLog", log, "express_list", express, "rightOrderList", order, "return_delay", 7, "return_confirm", 7));
    }

    /** return/ship: the buyer names the carrier and waybill of goods sent back to an agreed return. */
    Object ship(Accounts.User u, ShopServer.Req r) {
        Request q = request(u, r.i("return_id", -1), 2);
        if (q == null || q.sellerState != 2 || q.goodsState != 1) {
            return err("40014", "该售后单当前不能填写物流");
        }
        String name = null;
        for (Map<String, Object> e : express) {
            if (e.get("id").equals(r.p("express_id"))) {
                name = (String) e.get("e_name");
            }
        }
        if (name == null || r.p("invoice_no").trim().isEmpty()) {
            return err("40015", "请选择物流公司并填写物流单号");
        }
        q.eName = name;
        q.invoiceNo = r.p("invoice_no").trim();
        // goodsState 2 (sent back) is the last step this class gives a return; receipt of the
        // goods and the money going back are not imitated.
        q.goodsState = 2;
        q.log.add(0, new String[]{"买家已寄回商品：" + name + " " + q.invoiceNo, "买家", time(now())});
        return map("code", "00000", "desc", "提交成功", "data", map());
    }

    /** uploadAppImage.php: pictures sent as base64 (image1, image2, ...), answered with their addresses. */
    Object upload(Accounts.User u, ShopServer.Req r) {
        List<String> urls = new ArrayList<>();
        for (int i = 1; r.params.containsKey("image" + i); i++) {
            byte[] data;
            try {
                data = Base64.getMimeDecoder().decode(r.p("image" + i));
            } catch (IllegalArgumentException e) {
                data = new byte[0];
            }
            // The decoded bytes are only checked for being non-empty and then dropped, so the
            // returned address names no saved file.
            if (data.length == 0) {
                return err("50001", "图片上传失败");
            }
            urls.add(ShopServer.IMG + "upload-" + u.id + "-" + nextUpload++ + ".png");
        }
        if (urls.isEmpty()) {
            return err("50001", "图片上传失败");
        }
        return ok(urls);
    }
}
