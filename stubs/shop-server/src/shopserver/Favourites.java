/*
 * Keeps each user's wish list as an insertion-ordered set of SKU ids, rejecting unknown and
 * duplicate SKUs, and wraps the goods-page handler already in server.routes (so it must be
 * registered first) to add ship-from, freight and, for foreign goods, country fields to successful
 * answers.
 */
package shopserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static shopserver.ShopServer.err;
import static shopserver.ShopServer.map;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.ok;

/** The wish list (fav.api: fav, cancelFav, getfav) and the goods page's origin and freight lines. */
class Favourites {
    final ShopServer server;
    final Catalog catalog;
    /** user id to the SKU ids in the wish list, oldest first */
    final Map<Integer, Set<Integer>> favs = new HashMap<>();

    Favourites(ShopServer s) {
        server = s;
        catalog = s.catalog;
        String fav = "fav.api.store-one";
        s.on(fav, "/?c=fav&a=fav", s.carts.signedIn(this::add));
        s.on(fav, "/?c=fav&a=cancelFav", s.carts.signedIn(this::remove));
        s.on(fav, "/?c=fav&a=getfav", s.carts.signedIn(this::list));
        String detail = "item.api.store-two /index.php?act=goods&op=index";
        Function<ShopServer.Req, Object> plain = s.routes.get(detail);
        s.routes.put(detail, r -> origin(plain.apply(r)));
    }

    Set<Integer> of(Accounts.User u) {
        return favs.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
    }

    Object add(Accounts.User u, ShopServer.Req r) {
        Catalog.Sku sku = catalog.skus.get(r.i("productid", -1));
        if (sku == null) {
            return err("10004", "商品不存在");
        }
        if (!of(u).add(sku.id)) {
            return err("40001", "该商品已在心愿单中");
        }
        return withDesc(of(u).size(), "已加入心愿单");
    }

    Object remove(Accounts.User u, ShopServer.Req r) {
        if (!of(u).remove(r.i("productid", -1))) {
            return err("40002", "心愿单中没有该商品");
        }
        return withDesc(of(u).size(), "已移出心愿单");
    }

    Map<String, Object> withDesc(int count, String desc) {
        Map<String, Object> m = ok(map("count", count));
        m.put("desc", desc);
        return m;
    }

    /** getfav: the list sits at the top level under "products" (model Product). */
    Object list(Accounts.User u, ShopServer.Req r) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (int id : of(u)) {
            Catalog.Sku sku = catalog.skus.get(id);
            Catalog.Goods g = sku.goods;
            l.add(map("productid", String.valueOf(sku.id), "id", String.valueOf(sku.id), "name", g.name,
                    "product_name", g.name, "imgurl", Catalog.img("goods-" + g.id), "phone_price", Double.parseDouble(sku.price),
                    "price", Double.parseDouble(sku.price), "origin_price", Double.parseDouble(g.market_price)));
        }
        Map<String, Object> m = ok(map("count", l.size()));
        m.put("products", l);
        return m;
    }

    /** Adds where the goods ships from and what the freight is to the goods page (URL_GOOD_SPECS). */
    @SuppressWarnings("unchecked")
    Object origin(Object out) {
        Map<String, Object> m = (Map<String, Object>) out;
        if (!"00000".equals(m.get("code"))) {
            return out;
        }
        Map<String, Object> d = (Map<String, Object>) m.get("data");
        Catalog.Sku sku = catalog.skus.get(Integer.parseInt((String) d.get("goods_id")));
        Catalog.Goods g = sku.goods;
        if (catalog.foreign(g)) {
            d.put("country_name", catalog.storeName(g.store_id));
            d.put("country_pic", Catalog.img("store-" + g.store_id));
        }
        d.put("delivery_tish", catalog.storeName(g.store_id) + " 发货");
        d.put("postage_info", "满" + money(server.carts.freeOver) + "包邮");
        return out;
    }
}
