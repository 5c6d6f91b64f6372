package shopserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ShopServerTest {
    private int port;

    @Before
    public void start() throws Exception {
        port = ShopServer.start();
    }

    @After
    public void stop() {
        ShopServer.stop(port);
    }

    private JsonObject post(String url, String form) throws Exception {
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(proxy);
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private String login() throws Exception {
        JsonObject r = post("http://passports.api.store-two.example/login/index", "username=13800000000&password=abcd1234&client=android");
        return r.getAsJsonObject("data").get("accessToken").getAsString();
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        JsonObject r = post("http://passports.api.store-two.example/login/index", "username=13800000000&password=nope1234&client=android");
        assertEquals("10001", r.get("code").getAsString());
        assertEquals("账号或密码错误", r.get("desc").getAsString());
    }

    @Test
    public void cartTotalsFollowCheckedLines() throws Exception {
        String t = login();
        post("http://cart.api.store-two.example/cart/add", "accessToken=" + t + "&goods_id=9&quantity=2");
        post("http://cart.api.store-two.example/cart/add", "accessToken=" + t + "&goods_id=1&quantity=1");
        JsonObject d = post("http://cart.api.store-two.example/v1.3/cart/list", "accessToken=" + t).getAsJsonObject("data");
        assertEquals("278.80", d.get("goods_total").getAsString());
        assertEquals("0.00", d.get("freight_total").getAsString());
        assertEquals(3, d.get("goods_count").getAsInt());

        String wipes = d.getAsJsonArray("store_cart_list").get(0).getAsJsonObject().getAsJsonArray("goods_list")
                .get(0).getAsJsonObject().get("cart_id").getAsString();
        JsonObject left = post("http://cart.api.store-two.example/v1.3/cart/check", "accessToken=" + t + "&cart=" + wipes + "|0,").getAsJsonObject("data");
        assertEquals("199.00", left.get("goods_total").getAsString());

        post("http://cart.api.store-two.example/v1.3/cart/check", "accessToken=" + t + "&cart=" + wipes + "|1");
        JsonObject onlyWipes = post("http://cart.api.store-two.example/cart/edit", "accessToken=" + t + "&cart_id=" + wipes + "&quantity=1").getAsJsonObject("data");
        assertEquals("238.90", onlyWipes.get("goods_total").getAsString());
    }

    @Test
    public void smallOrderPaysFreight() throws Exception {
        String t = login();
        JsonObject d = post("http://cart.api.store-two.example/cart/add", "accessToken=" + t + "&goods_id=9&quantity=1");
        assertEquals("00000", d.get("code").getAsString());
        JsonObject info = post("http://cart.api.store-two.example/v1.3/cart/list", "accessToken=" + t).getAsJsonObject("data");
        assertEquals("10.00", info.get("freight_total").getAsString());
        assertEquals("49.90", info.get("pay_amount").getAsString());
    }

    @Test
    public void addingMoreThanStockIsRefused() throws Exception {
        JsonObject r = post("http://cart.api.store-two.example/cart/add", "accessToken=" + login() + "&goods_id=7&quantity=4");
        assertEquals("20002", r.get("code").getAsString());
    }

    @Test
    public void chosenCouponLowersPayAmountOnlyAboveItsLimit() throws Exception {
        String t = login();
        post("http://my.api.store-two.example/coupon/activeCoupon", "accessToken=" + t + "&coupon_codes=ALPINE20");
        post("http://cart.api.store-two.example/cart/add", "accessToken=" + t + "&goods_id=4&quantity=1");
        JsonObject below = post("http://cart.api.store-two.example/v1.3/cart/list", "accessToken=" + t + "&coupon_id=1").getAsJsonObject("data");
        assertEquals("129.00", below.get("pay_amount").getAsString());
        post("http://cart.api.store-two.example/cart/add", "accessToken=" + t + "&goods_id=4&quantity=1");
        JsonObject above = post("http://cart.api.store-two.example/v1.3/cart/list", "accessToken=" + t + "&coupon_id=1").getAsJsonObject("data");
        assertEquals("238.00", above.get("pay_amount").getAsString());
    }
}
