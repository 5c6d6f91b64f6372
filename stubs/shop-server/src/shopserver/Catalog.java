/*
 * Serves a read-mostly shop catalog from a seed JSON object: the constructor turns each seed array
 * into lists of small Gson-filled classes, links every SKU back to its goods and indexes SKUs by
 * id, then registers handlers with the ShopServer under two host names. Each handler reads request
 * parameters, filters, sorts and pages those lists with the shared pageOf and pages helpers, and
 * wraps the result with ok or err. Home and advert screens read the seed's home object directly,
 * while list screens turn goods into cards priced from the first SKU in stock. Comments and SKU
 * storage are shared state, so addComment, commentsOf, storage and the SKU reads in detail lock on
 * the catalog instance.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static shopserver.ShopServer.GSON;
import static shopserver.ShopServer.IMG;
import static shopserver.ShopServer.err;
import static shopserver.ShopServer.map;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.ok;

/** Goods, categories, brands, shows (specials), adverts and comments. */
class Catalog {
    static final int PAGE = 15;
    static final String GOODS_PAGE = "http://m.shop.example/product_detail.html?goods_id=";

    static class Named { int id; String name; String initial; int foreign; List<Named> children; List<Named> values; }
    static class Show { int id; String name; int brand_id; int guide; String discount, begin, end, description; }
    static class Sku { int id; String spec; String price; int storage; transient Goods goods; }
    static class Goods { int id; String name, jingle, market_price, spec_name; int cat_id, brand_id, show_id, store_id, sales; int[] attrs; List<Sku> skus; }
    static class Comment { int goods_id, member_id, scores; String member, content, time; List<String> images = new ArrayList<>(); }
    static class Coupon { int id, brand_id; String name, code, price, limit, start, end; }

    final List<Named> stores, guides, categories, brands, attributes;
    final List<Show> shows;
    final List<Goods> goods;
    final List<Comment> comments;
    final List<Coupon> coupons, packets;
    final JsonObject home;
    final Map<Integer, Sku> skus = new LinkedHashMap<>();

    Catalog(ShopServer s, JsonObject seed) {
        stores = list(seed, "stores", Named.class);
        guides = list(seed, "guides", Named.class);
        categories = list(seed, "categories", Named.class);
        brands = list(seed, "brands", Named.class);
        attributes = list(seed, "attributes", Named.class);
        shows = list(seed, "shows", Show.class);
        goods = list(seed, "goods", Goods.class);
        comments = list(seed, "comments", Comment.class);
        coupons = list(seed, "coupons", Coupon.class);
        packets = list(seed, "red_packets", Coupon.class);
        home = seed.getAsJsonObject("home");
        for (Goods g : goods) {
            for (Sku k : g.skus) {
                k.goods = g;
                skus.put(k.id, k);
            }
        }
        String pc = "pc.api.store-two";
        s.on(pc, "/index.php?act=index&op=index", r -> ok(home()));
        s.on(pc, "/index.php?act=index&op=common", this::common);
        s.on(pc, "/index.php?act=index&op=special", this::special);
        s.on(pc, "/index.php?act=index&op=getOneAdvert", this::oneAdvert);
        s.on(pc, "/index.php?act=index&op=button", r -> ok(map("icons", bottom())));
        s.on(pc, "/index.php?act=index&op=getAdverts", r -> ok(popups()));
        s.on(pc, "/index.php?act=index&op=errors_log", r -> ok(map()));
        s.on(pc, "/index.php?act=goods_class&op=index", r -> ok(map("goodsClass", goodsClass())));
        s.on(pc, "/index.php?act=category&op=brand", r -> ok(brandGroups()));
        s.on(pc, "/index.php?act=category&op=index", this::search);
        s.on(pc, "/index.php?act=search&op=index", this::search);
        s.on(pc, "/index.php?act=category&op=attribute", this::filter);
        s.on(pc, "/index.php?act=search&op=attribute", this::filter);
        String item = "item.api.store-two";
        s.on(item, "/index.php?act=goods&op=index", this::detail);
        s.on(item, "/index.php?act=goods&op=coupon_list", r -> ok(goodsCoupons(r)));
        s.on(item, "/goods/comments", this::comments);
        this.server = s;
    }

    final ShopServer server;

    static <T> List<T> list(JsonObject seed, String key, Class<T> type) {
        JsonElement e = seed.get(key);
        return e == null ? new ArrayList<>() : GSON.fromJson(e, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    static String img(String name) {
        return IMG + name + ".png";
    }

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static long time(String t) {
        try {
            return new SimpleDateFormat(TIME).parse(t).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(t, e);
        }
    }

    Show show(int id) {
        return shows.stream().filter(x -> x.id == id).findFirst().orElse(null);
    }

    static Named byId(List<Named> l, int id) {
        return l.stream().filter(x -> x.id == id).findFirst().orElse(null);
    }

    /** 1 not started, 2 on sale, 3 ended (a goods without a show is always on sale). */
    String status(Goods g) {
        Show sh = show(g.show_id);
        return sh == null ? "2" : status(sh);
    }

    static String status(Show sh) {
        long now = System.currentTimeMillis();
        return now < time(sh.begin) ? "1" : now > time(sh.end) ? "3" : "2";
    }

    /** The price shown for a goods: that of its first SKU in stock. */
    static double price(Goods g) {
        return Double.parseDouble(firstSku(g).price);
    }

    synchronized int storage(Goods g) {
        return g.skus.stream().mapToInt(k -> k.storage).sum();
    }

    static Sku firstSku(Goods g) {
        return g.skus.stream().filter(k -> k.storage > 0).findFirst().orElse(g.skus.get(0));
    }

    String storeName(int id) {
        Named st = byId(stores, id);
        return st == null ? "" : st.name;
    }

    /** A goods as the list screens read it (model Goods). */
    Map<String, Object> card(Goods g) {
        double p = price(g);
        double mp = Double.parseDouble(g.market_price);
        Map<String, Object> m = map("goods_id", String.valueOf(firstSku(g).id), "goods_name", g.name,
                "goods_image", img("goods-" + g.id), "goods_marketprice", g.market_price, "phone_price", money(p),
                "goods_price", money(p), "phone_discount", String.format(java.util.Locale.ROOT, "%.1f", p * 10 / mp),
                "goods_storage", String.valueOf(storage(g)), "goods_salenum", String.valueOf(g.sales),
                "brand_id", String.valueOf(g.brand_id), "gc_id", String.valueOf(g.cat_id));
        m.put("goods_image_tag", new ArrayList<>());
        return m;
    }

    Map<String, Object> urlItem(JsonElement e) {
        JsonObject o = e.getAsJsonObject();
        return map("title", o.get("title").getAsString(), "imageUrl", img(o.get("image").getAsString()),
                "targetUrl", o.has("target") ? o.get("target").getAsString() : "");
    }

    List<Map<String, Object>> urlItems(String key) {
        List<Map<String, Object>> l = new ArrayList<>();
        home.getAsJsonArray(key).forEach(e -> l.add(urlItem(e)));
        return l;
    }

    String guideUrl(int id) {
        return "http://pc.api.store-two.example/index.php?act=index&op=common&type=" + id;
    }

    Map<String, Object> home() {
        List<Map<String, Object>> guide = new ArrayList<>();
        for (Named g : guides) {
            guide.add(map("guideId", guideUrl(g.id), "name", g.name));
        }
        List<Map<String, Object>> hot = new ArrayList<>();
        for (JsonElement e : home.getAsJsonArray("hot")) {
            Goods g = goodsById(e.getAsInt());
            Map<String, Object> c = card(g);
            c.put("title", g.name);
            c.put("imageUrl", c.get("goods_image"));
            c.put("targetUrl", GOODS_PAGE + c.get("goods_id"));
            hot.add(c);
        }
        List<Map<String, Object>> words = new ArrayList<>();
        home.getAsJsonArray("key_word").forEach(e -> words.add(map("kw_name", e.getAsString(), "is_recommend", words.isEmpty() ? "1" : "0")));
        return map("status", map("banner", "1", "icon", "1", "adv", "1", "hot", "1", "wap", "0", "belbelio", "1"),
                "default_search", home.get("default_search").getAsString(), "key_word", words,
                "guide", guide, "banner", urlItems("banner"), "icon", urlItems("icon"), "adv", urlItems("adv"),
                "hot", hot, "wap", new ArrayList<>());
    }

    Goods goodsById(int id) {
        return goods.stream().filter(x -> x.id == id).findFirst().orElse(null);
    }

    Map<String, Object> showData(Show sh) {
        Named b = byId(brands, sh.brand_id);
        return map("show_id", String.valueOf(sh.id), "show_name", sh.name, "show_begintime", sh.begin, "show_endtime", sh.end,
                "brand_id", String.valueOf(sh.brand_id), "brand_pic", img("brand-" + sh.brand_id), "show_status", status(sh),
                "show_banner_big", img("show-" + sh.id), "show_banner_small", img("show-" + sh.id),
                "show_app_banner", img("show-" + sh.id), "show_description", sh.description, "discount", sh.discount, "is_new", "0",
                "brand_name", b == null ? "" : b.name);
    }

    /** GOODS_COMMON: the shows of one home tab (type 101 lists every show), a page of 15. */
    Object common(ShopServer.Req r) {
        int type = r.i("type", 101);
        List<Show> l = shows.stream().filter(x -> type == 101 || x.guide == type).collect(Collectors.toList());
        int page = Math.max(1, r.i("page", 1));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Show sh : pageOf(l, page, r.i("page_size", PAGE))) {
            Map<String, Object> c = showData(sh);
            c.put("goods", goods.stream().filter(g -> g.show_id == sh.id).limit(3).map(this::card).collect(Collectors.toList()));
            out.add(c);
        }
        return ok(map("total", String.valueOf(l.size()), "total_page", pages(l.size(), r.i("page_size", PAGE)), "list", out));
    }

    static <T> List<T> pageOf(List<T> l, int page, int size) {
        int from = Math.min(l.size(), (page - 1) * size);
        return l.subList(from, Math.min(l.size(), from + size));
    }

    static int pages(int total, int size) {
        return Math.max(1, (total + size - 1) / size);
    }

    /** GOODS_SPECIAL: one show and its goods; in_stock=1 keeps goods in stock; sort price_asc, price_desc, totalsale_asc, totalsale_desc. */
    Object special(ShopServer.Req r) {
        Show sh = show(r.i("special_id", -1));
        if (sh == null) {
            return err("10004", "专场不存在");
        }
        List<Goods> l = goods.stream().filter(g -> g.show_id == sh.id).collect(Collectors.toList());
        if ("1".equals(r.p("in_stock"))) {
            l.removeIf(g -> storage(g) == 0);
        }
        String sort = r.p("sort");
        int cut = sort.lastIndexOf('_');
        sort(l, cut < 0 ? sort : sort.substring(0, cut), cut < 0 ? "" : sort.substring(cut + 1));
        int page = Math.max(1, r.i("page", 1));
        int size = r.i("page_size", PAGE);
        return ok(map("special_data", showData(sh), "special_goods", pageOf(l, page, size).stream().map(this::card).collect(Collectors.toList()),
                "total_goods", String.valueOf(l.size()), "total_page", String.valueOf(pages(l.size(), size))));
    }

    void sort(List<Goods> l, String sort, String order) {
        Comparator<Goods> c = null;
        if ("price".equals(sort)) {
            c = Comparator.comparingDouble(Catalog::price);
        } else if ("totalsale".equals(sort)) {
            c = Comparator.comparingInt(g -> g.sales);
        }
        if (c != null) {
            l.sort("desc".equals(order) ? c.reversed() : c);
        }
    }

    /** GETONEADVERT (ap_id=60) gives rows for the home list; URL_ADVERT_FULL_VIEW (ap_id=59) the full-screen adverts. */
    Object oneAdvert(ShopServer.Req r) {
        if ("59".equals(r.p("ap_id"))) {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> m : urlItems("full_view")) {
                l.add(map("title", m.get("title"), "adv_image", m.get("imageUrl"), "targetUrl", m.get("targetUrl")));
            }
            return ok(l);
        }
        return ok(urlItems("one_advert"));
    }

    List<Map<String, Object>> bottom() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement e : home.getAsJsonArray("bottom")) {
            JsonObject o = e.getAsJsonObject();
            String image = o.get("image").getAsString();
            l.add(map("title", o.get("title").getAsString(), "iconUrl", img(image),
                    "imageUrl", img(image + "-on"), "targetUrl", o.has("url") ? o.get("url").getAsString() : ""));
        }
        return l;
    }

    /** ADVERT: the pop-up adverts by place; an empty image means none is shown. */
    Map<String, Object> popups() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : home.getAsJsonObject("popups").entrySet()) {
            String image = e.getValue().getAsString();
            m.put(e.getKey(), map("title", e.getKey(), "imageUrl", image.isEmpty() ? "" : img(image), "targetUrl", ""));
        }
        return m;
    }

    List<Map<String, Object>> goodsClass() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Named c : categories) {
            List<Map<String, Object>> ch = new ArrayList<>();
            for (Named x : c.children) {
                ch.add(map("gc_id", String.valueOf(x.id), "gc_name", x.name, "app_img", img("cat-" + x.id)));
            }
            l.add(map("gc_id", String.valueOf(c.id), "gc_name", c.name, "app_img", img("cat-" + c.id), "goodsClass", ch));
        }
        return l;
    }

    List<Map<String, Object>> brandGroups() {
        Map<String, List<Map<String, Object>>> groups = new java.util.TreeMap<>();
        for (Named b : brands) {
            groups.computeIfAbsent(b.initial, k -> new ArrayList<>()).add(brandRow(b));
        }
        List<Map<String, Object>> l = new ArrayList<>();
        groups.forEach((k, v) -> l.add(map("initial", k, "brand_list", v)));
        return l;
    }

    Map<String, Object> brandRow(Named b) {
        return map("brand_id", String.valueOf(b.id), "brand_name", b.name, "brand_initial", b.initial, "brand_pic", img("brand-" + b.id));
    }

    /** The numbers of a comma list; marks around them (the app's "12b", "34c") are dropped. */
    static List<Integer> ids(String csv) {
        List<Integer> l = new ArrayList<>();
        for (String s : csv.split(",")) {
            String digits = s.replaceAll("[^0-9-]", "");
            if (!digits.isEmpty()) {
                l.add(Integer.parseInt(digits));
            }
        }
        return l;
    }

    /** Category ids given, with their sub-categories. */
    List<Integer> catIds(String csv) {
        List<Integer> out = new ArrayList<>();
        for (int id : ids(csv)) {
            out.add(id);
            Named c = byId(categories, id);
            if (c != null) {
                c.children.forEach(x -> out.add(x.id));
            }
        }
        return out;
    }

    int attrOf(int valueId) {
        for (Named a : attributes) {
            for (Named v : a.values) {
                if (v.id == valueId) {
                    return a.id;
                }
            }
        }
        return -1;
    }

    /** Goods matching key (name or brand), catId, brand, attrId (one value of each attribute named) and stock. */
    List<Goods> find(ShopServer.Req r) {
        String key = r.p("key").trim().toLowerCase();
        List<Integer> cats = catIds(r.p("catId"));
        List<Integer> brandIds = ids(r.p("brand"));
        Map<Integer, List<Integer>> attrs = ids(r.p("attrId")).stream().collect(Collectors.groupingBy(this::attrOf));
        List<Goods> l = new ArrayList<>();
        for (Goods g : goods) {
            Named b = byId(brands, g.brand_id);
            if (!key.isEmpty() && !g.name.toLowerCase().contains(key) && !(b != null && b.name.toLowerCase().contains(key))) {
                continue;
            }
            if (!cats.isEmpty() && !cats.contains(g.cat_id) || !brandIds.isEmpty() && !brandIds.contains(g.brand_id)) {
                continue;
            }
            List<Integer> has = Arrays.stream(g.attrs).boxed().collect(Collectors.toList());
            if (attrs.values().stream().anyMatch(vals -> vals.stream().noneMatch(has::contains))) {
                continue;
            }
            if ("1".equals(r.p("stock")) && storage(g) == 0) {
                continue;
            }
            l.add(g);
        }
        return l;
    }

    /** URL_CATEGORY_SHOW and URL_SEARCH_INFO: filtered, sorted, one page (model CategoryShowModel). */
    Object search(ShopServer.Req r) {
        List<Goods> l = find(r);
        sort(l, r.p("sort"), r.p("order"));
        int page = Math.max(1, r.i("page", 1));
        Map<String, Object> cls = map("is_banner", "0", "is_crumbs", "1", "is_brand", "1", "app_banner_img", "");
        return ok(map("totalGoods", l.size(), "totalPage", pages(l.size(), PAGE), "currentPage", page,
                "goods", pageOf(l, page, PAGE).stream().map(this::card).collect(Collectors.toList()), "cls", cls, "isPromotion", 0));
    }

    /** URL_FILTER_CATEGORY: brands, attributes and sub-categories found among the matching goods (model FilterCategoryModel). */
    Object filter(ShopServer.Req r) {
        List<Goods> l = find(r);
        List<Map<String, Object>> brandOut = new ArrayList<>();
        for (Named b : brands) {
            if (l.stream().anyMatch(g -> g.brand_id == b.id)) {
                brandOut.add(map("id", String.valueOf(b.id), "name", b.name, "brand_pic", img("brand-" + b.id)));
            }
        }
        List<Map<String, Object>> attrOut = new ArrayList<>();
        for (Named a : attributes) {
            List<Map<String, Object>> vals = new ArrayList<>();
            for (Named v : a.values) {
                if (l.stream().anyMatch(g -> Arrays.stream(g.attrs).anyMatch(x -> x == v.id))) {
                    vals.add(map("id", String.valueOf(v.id), "name", v.name));
                }
            }
            if (!vals.isEmpty()) {
                attrOut.add(map("attr", a.name, "type", 2, "attrVal", vals));
            }
        }
        List<Map<String, Object>> catOut = new ArrayList<>();
        for (Named c : categories) {
            List<Map<String, Object>> child = new ArrayList<>();
            for (Named x : c.children) {
                if (l.stream().anyMatch(g -> g.cat_id == x.id)) {
                    child.add(map("id", String.valueOf(x.id), "name", x.name));
                }
            }
            if (!child.isEmpty()) {
                catOut.add(map("id", String.valueOf(c.id), "name", c.name, "child", child));
            }
        }
        return ok(map("brand", brandOut, "attribute", attrOut, "category", catOut));
    }

    Map<String, Object> commentRow(Comment c, Goods g) {
        return map("geval_content", c.content, "geval_frommembername", c.member, "geval_frommemberid", String.valueOf(c.member_id),
                "geval_addtime", c.time, "geval_scores", String.valueOf(c.scores), "geval_goodsname", g.name,
                "pic", img("member-" + c.member_id), "geval_image", c.images);
    }

    /** URL_GOOD_SPECS: the goods a SKU id belongs to, with all its SKUs (model ProductDetailModel). */
    Object detail(ShopServer.Req r) {
        Sku sku;
        synchronized (this) {
            sku = skus.get(r.i("goods_id", -1));
        }
        if (sku == null) {
            return err("10004", "商品不存在");
        }
        Goods g = sku.goods;
        Show sh = show(g.show_id);
        List<String> images = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            images.add(img("goods-" + g.id + "-" + i));
        }
        List<Map<String, Object>> specGoods = new ArrayList<>();
        List<String> specValues = new ArrayList<>();
        synchronized (this) {
            for (Sku k : g.skus) {
                String spec = k.spec == null ? "" : k.spec;
                specValues.add(spec);
                specGoods.add(map("goods_id", String.valueOf(k.id), "goods_name", g.name, "goods_image", img("goods-" + g.id),
                        "goods_storage", String.valueOf(k.storage), "phone_price", k.price, "goods_price", k.price,
                        "goods_marketprice", g.market_price, "spec_value", spec, "store_name", storeName(g.store_id),
                        "stroe_id", String.valueOf(g.store_id), "store_id", String.valueOf(g.store_id)));
            }
        }
        List<Map<String, Object>> specValue = new ArrayList<>();
        if (g.spec_name != null) {
            specValue.add(map("key", g.spec_name, "value", specValues));
        }
        List<Map<String, Object>> attrs = new ArrayList<>();
        for (int v : g.attrs) {
            Named a = byId(attributes, attrOf(v));
            Named val = a == null ? null : byId(a.values, v);
            if (val != null) {
                attrs.add(map("name", a.name, "value", val.name));
            }
        }
        List<Comment> cs = commentsOf(g);
        String state = status(g);
        Map<String, Object> m = map("goods_id", String.valueOf(sku.id), "goods_name", g.name, "goods_jingle", g.jingle,
                "goods_marketprice", g.market_price, "phone_price", sku.price, "goods_promotion_price", sku.price,
                "goods_storage", String.valueOf(sku.storage), "gc_id", String.valueOf(g.cat_id), "goods_state", Integer.parseInt(state) ,
                "goods_image", images, "spec_value", specValue, "spec_goods_list", specGoods, "goods_attr", attrs,
                "store_id", String.valueOf(g.store_id), "store_name", storeName(g.store_id),
                "evaluation_count", String.valueOf(cs.size()),
                "evaluations_list", cs.stream().limit(2).map(c -> commentRow(c, g)).collect(Collectors.toList()),
                "goods_discount", String.format(java.util.Locale.ROOT, "%.1f", Double.parseDouble(sku.price) * 10 / Double.parseDouble(g.market_price)),
                "is_haiwaigou", foreign(g) ? "1" : "0", "max_num", 99, "max_money", 2000,
                "coupon", couponsOf(g).stream().map(c -> map("coupon_id", String.valueOf(c.id))).collect(Collectors.toList()),
                "getcoupon", couponsOf(g).isEmpty() ? 0 : 1, "service_time", System.currentTimeMillis() / 1000,
                "time_begin", sh == null ? 0 : time(sh.begin) / 1000, "time_end", sh == null ? 0 : time(sh.end) / 1000,
                "goods_image_tag", new ArrayList<>());
        return ok(m);
    }

    boolean foreign(Goods g) {
        Named st = byId(stores, g.store_id);
        return st != null && st.foreign == 1;
    }

    synchronized List<Comment> commentsOf(Goods g) {
        return comments.stream().filter(c -> c.goods_id == g.id).collect(Collectors.toList());
    }

    synchronized void addComment(Goods g, int memberId, String member, int scores, String content, List<String> images) {
        Comment c = new Comment();
        c.goods_id = g.id;
        c.member_id = memberId;
        c.member = member;
        c.scores = scores;
        c.content = content;
        c.time = new SimpleDateFormat(TIME).format(new java.util.Date());
        c.images = images;
        comments.add(0, c);
    }

    /** URL_GOODS_COMMENTS: newest first, 10 a page. */
    Object comments(ShopServer.Req r) {
        Sku sku = skus.get(r.i("goods_id", -1));
        if (sku == null) {
            return err("10004", "商品不存在");
        }
        List<Comment> cs = commentsOf(sku.goods);
        int page = Math.max(1, r.i("page", 1));
        return ok(map("comments", pageOf(cs, page, 10).stream().map(c -> commentRow(c, sku.goods)).collect(Collectors.toList()),
                "total_pages", pages(cs.size(), 10), "total", cs.size()));
    }

    List<Coupon> couponsOf(Goods g) {
        return coupons.stream().filter(c -> c.brand_id == g.brand_id && System.currentTimeMillis() < time(c.end)).collect(Collectors.toList());
    }

    Coupon coupon(int id) {
        return coupons.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    /** URL_GOODS_COUPON: the coupons a goods can use; state 3 once the signed-in user holds one. */
    List<Map<String, Object>> goodsCoupons(ShopServer.Req r) {
        Sku sku = skus.get(r.i("goods_id", -1));
        Accounts.User u = server.accounts.user(r);
        List<Map<String, Object>> l = new ArrayList<>();
        if (sku != null) {
            for (Coupon c : couponsOf(sku.goods)) {
                boolean held = u != null && u.coupons.containsKey(c.id);
                l.add(couponRow(c, held ? 3 : 1));
            }
        }
        return l;
    }

    Map<String, Object> couponRow(Coupon c, int state) {
        Named b = byId(brands, c.brand_id);
        return map("coupon_id", String.valueOf(c.id), "coupon_name", c.name, "coupon_price", c.price, "coupon_limit", c.limit,
                "brand_id", String.valueOf(c.brand_id), "brand_name", b == null ? "" : b.name,
                "start_time", c.start, "end_time", c.end, "state", state);
    }
}
