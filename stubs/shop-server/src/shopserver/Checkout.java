/*
 * Registers three signed-in handlers on the cart host when constructed. buy/cart copies the
 * requested cart lines and fails if any of them is not buyable or any id is not in the user's
 * cart; it then takes the totals from Carts and puts the order's whole freight on the first store.
 * buy/foreign and buy/foreignOrder check the goods through foreignSku, and freight is free once
 * the goods total reaches carts.freeOver. foreignOrder also needs the chosen address with an
 * 18-character ID number, lowers the SKU's stock and opens a payment through Orders.
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.err;
import static shopserver.ShopServer.map;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.ok;

/** The order page before paying (model BuyCardModel): cart lines by id (buy/cart), or one cross-border goods bought at once (buy/foreign, buy/foreignOrder). */
class Checkout {
    final ShopServer server;
    final Catalog catalog;
    final Carts carts;

    Checkout(ShopServer s) {
        server = s;
        catalog = s.catalog;
        carts = s.carts;
        String cart = "cart.api.store-two";
        s.on(cart, "/buy/cart", carts.signedIn(this::cart));
        s.on(cart, "/buy/foreign", carts.signedIn(this::foreign));
        s.on(cart, "/buy/foreignOrder", carts.signedIn(this::foreignOrder));
    }

    /** An address as AddressItem reads it, the region names joined in area_info. */
    static Map<String, Object> item(Map<String, Object> a) {
        return map("address_id", a.get("address_id"), "true_name", a.get("true_name"), "mob_phone", a.get("mob_phone"),
                "area_info", "" + a.get("province") + a.get("city") + a.get("area") + a.get("street"),
                "address", a.get("address"), "identity", a.get("identity"));
    }

    /** buy/cart: the named cart lines grouped by store with the goods total and freight of each (the order's freight on the first store). */
    Object cart(Accounts.User u, ShopServer.Req r) {
        List<Integer> ids = Catalog.ids(r.p("cart_id"));
        List<Carts.Line> view = new ArrayList<>();
        for (Carts.Line l : carts.lines(u)) {
            if (ids.contains(l.cart_id)) {
                if (carts.state(l) != 1) {
                    return err("20005", catalog.skus.get(l.sku).goods.name + " 当前不可购买");
                }
                Carts.Line x = new Carts.Line();
                x.cart_id = l.cart_id;
                x.sku = l.sku;
                x.qty = l.qty;
                view.add(x);
            }
        }
        if (view.isEmpty() || view.size() != ids.size()) {
            return err("20003", "购物车中没有该商品");
        }
        Map<String, Object> totals = carts.info(u, view, r);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> stores = (List<Map<String, Object>>) totals.get("store_cart_list");
        for (int i = 0; i < stores.size(); i++) {
            stores.get(i).put("store_freight", i == 0 ? totals.get("freight_total") : money(0));
        }
        Map<String, Object> a = server.accounts.address(u, "");
        Map<String, Object> m = map("store_cart_list", stores, "payment_list", Carts.payments());
        m.put("address_info", a == null ? null : item(a));
        return ok(m);
    }

    /** The cross-border goods (a SKU of a foreign store) in that quantity, or the error that stops buying it. */
    Object foreignSku(ShopServer.Req r) {
        Catalog.Sku sku = catalog.skus.get(r.i("goods_id", -1));
        int qty = r.i("quantity", 0);
        if (sku == null || !catalog.foreign(sku.goods)) {
            return err("10004", "商品不存在");
        }
        if (!"2".equals(catalog.status(sku.goods))) {
            return err("20001", "商品当前不可购买");
        }
        if (qty < 1 || qty > sku.storage) {
            return err("20002", "库存仅" + sku.storage + "件");
        }
        return sku;
    }

    double freight(double total) {
        return total >= carts.freeOver ? 0 : carts.fee;
    }

    /** buy/foreign: the user's addresses (default first), the goods with its freight and the total. */
    Object foreign(Accounts.User u, ShopServer.Req r) {
        Object found = foreignSku(r);
        if (!(found instanceof Catalog.Sku)) {
            return found;
        }
        Catalog.Sku sku = (Catalog.Sku) found;
        Carts.Line l = new Carts.Line();
        l.sku = sku.id;
        l.qty = r.i("quantity", 0);
        double total = Double.parseDouble(sku.price) * l.qty;
        Map<String, Object> goods = carts.product(l, 1);
        goods.put("goods_freight", money(freight(total)));
        List<Map<String, Object>> addresses = new ArrayList<>();
        Map<String, Object> def = server.accounts.address(u, "");
        if (def != null) {
            addresses.add(item(def));
        }
        for (Map<String, Object> a : u.addresses) {
            if (a != def) {
                addresses.add(item(a));
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(goods);
        return ok(map("addressLists", addresses, "goods_list", list, "totalprice", money(total), "payment_list", Carts.payments()));
    }

    /** buy/foreignOrder: an order awaiting payment for the goods, sent to an address that carries the buyer's ID number. */
    Object foreignOrder(Accounts.User u, ShopServer.Req r) {
        Object found = foreignSku(r);
        if (!(found instanceof Catalog.Sku)) {
            return found;
        }
        Catalog.Sku sku = (Catalog.Sku) found;
        Map<String, Object> a = server.accounts.address(u, r.p("address_id"));
        if (a == null || !a.get("address_id").equals(r.p("address_id"))) {
            return err("20006", "请选择收货地址");
        }
        if (!String.valueOf(a.get("identity")).matches("\\d{17}[\\dXx]")) {
            return err("20007", "购买海外商品需要进行实名认证");
        }
        Carts.Line l = new Carts.Line();
        l.cart_id = carts.nextLine++;
        l.sku = sku.id;
        l.qty = r.i("quantity", 0);
        double total = Double.parseDouble(sku.price) * l.qty;
        double freight = freight(total);
        sku.storage -= l.qty;
        List<Carts.Line> lines = new ArrayList<>();
        lines.add(l);
        Orders.Payment pay = server.orders.create(u, lines, map("pay_amount", money(total + freight), "freight_total", money(freight),
                "pay_amount_coupon", money(0), "red_packet_total", money(0)), a);
        return ok(map("pay_sn", pay.pay_sn, "msgOver", ""));
    }
}
