package shopserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.err;
import static shopserver.ShopServer.map;
import static shopserver.ShopServer.ok;

/** Share bonuses: the shares a user holds (unshare, shared, past), who grabbed a shared bonus, and the rebate goods. */
class Bonuses {
    static class Receiver { String nickname, money, time; }
    static class Share { int id, user; String name, money, start, end, shared; List<Receiver> receivers = new ArrayList<>(); }
    static class Rebate { int goods_id; String rebate; }

    final Catalog catalog;
    final List<Share> shares;
    final List<Rebate> rebates;

    Bonuses(ShopServer s, JsonObject seed) {
        catalog = s.catalog;
        shares = Catalog.list(seed, "share_bonuses", Share.class);
        rebates = Catalog.list(seed, "rebate_goods", Rebate.class);
        String my = "my.api.store-two";
        // takes the place of the empty share list Coupons registers before this
        s.on(my, "/redpacket/getShareList", s.carts.signedIn(this::shareList));
        s.on(my, "/marketing_activity/operate", s.carts.signedIn(this::shared));
        s.on(my, "/qualification/getShareDetailsList", this::details);
        s.on("api.store-one", "/", this::rebateGoods);
    }

    String status(Share sh) {
        if (System.currentTimeMillis() > Catalog.time(sh.end)) {
            return "past";
        }
        return sh.shared != null ? "shared" : "unshare";
    }

    Share share(int id) {
        return shares.stream().filter(x -> x.id == id).findFirst().orElse(null);
    }

    /** getShareList: type=share, status unshare/shared/past; rows as bonus qualifications and as share papers. */
    Object shareList(Accounts.User u, ShopServer.Req r) {
        Map<String, Integer> counts = new java.util.HashMap<>(Map.of("unshare", 0, "shared", 0, "past", 0));
        List<Share> l = new ArrayList<>();
        for (Share sh : shares) {
            if (sh.user == u.id) {
                counts.merge(status(sh), 1, Integer::sum);
                if (r.p("status").isEmpty() || r.p("status").equals(status(sh))) {
                    l.add(sh);
                }
            }
        }
        int size = Math.max(1, r.i("pageSize", 10));
        int pages = Catalog.pages(l.size(), size);
        List<Map<String, Object>> qualifications = new ArrayList<>();
        List<Map<String, Object>> papers = new ArrayList<>();
        for (Share sh : Catalog.pageOf(l, Math.max(1, r.i("curpage", r.i("page", 1))), size)) {
            String url = "http://m.shop.example/share.html?share_id=" + sh.id;
            qualifications.add(map("share_id", sh.id, "activity_name", sh.name, "platform", "", "start_time", sh.start, "end_time", sh.end,
                    "share_url", url, "share_detail_url", url + "&detail=1", "qr_code", Catalog.img("qr-" + sh.id)));
            papers.add(map("type", sh.money, "deatil", sh.name, "add_time", sh.shared != null ? sh.shared : sh.start));
        }
        return ok(map("qualifications", qualifications, "redPacketList", papers, "pageTotal", pages, "total_page", pages, "page_total", pages,
                "totalShareA", counts.get("unshare"), "totalShareB", counts.get("shared"), "totalShareO", counts.get("past")));
    }

    /** URL_ACTIVITY_OPERATE: the user's share qualification_id has been shared now. */
    Object shared(Accounts.User u, ShopServer.Req r) {
        Share sh = share(r.i("qualification_id", -1));
        if (sh == null || sh.user != u.id || !"unshare".equals(status(sh))) {
            return err("50005", "没有可分享的红包");
        }
        sh.shared = new SimpleDateFormat(Catalog.TIME).format(new Date());
        return ok(map("share_id", sh.id));
    }

    /** GET_SHARED_BONUSES_DETAIL: who grabbed how much of a shared bonus, page_size rows from curPage. */
    Object details(ShopServer.Req r) {
        Share sh = share(r.i("qualification_id", -1));
        if (sh == null || sh.shared == null) {
            return err("50006", "分享不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        double total = 0;
        for (int i = 0; i < sh.receivers.size(); i++) {
            Receiver x = sh.receivers.get(i);
            rows.add(map("nickname", x.nickname, "get_time", x.time, "money", x.money, "headimgurl", Catalog.img("avatar-" + (i + 1))));
            total += Double.parseDouble(x.money);
        }
        int size = Math.max(1, r.i("page_size", 20));
        return ok(map("share_time", sh.shared, "activity_name", sh.name, "total_page", Catalog.pages(rows.size(), size),
                "redPacketList", Catalog.pageOf(rows, Math.max(1, r.i("curPage", 1)), size),
                "total", map("money", ShopServer.money(total), "member", rows.size(), "number", rows.size())));
    }

    /** BASE_URL a=fllist: the rebate goods, of category cateid when given. */
    Object rebateGoods(ShopServer.Req r) {
        if (!"fllist".equals(r.p("a"))) {
            return err("404", "not found");
        }
        List<Map<String, Object>> products = new ArrayList<>();
        for (Rebate rb : rebates) {
            Catalog.Goods g = catalog.goods.stream().filter(x -> x.id == rb.goods_id).findFirst().orElse(null);
            if (g == null || (!r.p("cateid").isEmpty() && r.i("cateid", -1) != g.cat_id)) {
                continue;
            }
            double price = g.skus.stream().mapToDouble(k -> Double.parseDouble(k.price)).min().orElse(0);
            products.add(map("name", g.name, "price", ShopServer.money(price), "rebate_amount", rb.rebate,
                    "discount", String.format(java.util.Locale.ROOT, "%.1f", price * 10 / Double.parseDouble(g.market_price)),
                    "wap_img", Catalog.img("goods-" + g.id)));
        }
        return map("code", "00000", "desc", "", "products", products);
    }
}
