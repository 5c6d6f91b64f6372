package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.IMG;
import static shopserver.ShopServer.map;

/** The start-screen (splash) adverts the app reads from act.splash-host.example/data/indexflash.json. */
class Splash {
    final List<Map<String, Object>> splashes = new ArrayList<>();

    Splash(ShopServer s) {
        splashes.add(map("id", "sp-1", "title", "Alpine Milk Week", "targetUrl", "http://m.shop.example/product_detail.html?goods_id=1",
                "img", IMG + "splash-1.png", "startDate", "2024-01-01 00:00:00", "endDate", "2035-12-31 23:59:59"));
        splashes.add(map("id", "sp-2", "title", "Meadow Grain Coming Soon", "targetUrl", "http://m.shop.example/product_detail.html?goods_id=13",
                "img", IMG + "splash-2.png", "startDate", "2036-01-01 00:00:00", "endDate", "2036-12-31 23:59:59"));
        s.on("act.splash-host", "/data/indexflash.json", r -> map("success", true, "data", list()));
    }

    synchronized List<Map<String, Object>> list() {
        return new ArrayList<>(splashes);
    }
}
