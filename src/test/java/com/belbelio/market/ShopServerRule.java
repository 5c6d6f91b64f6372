package com.belbelio.market;

import com.belbelio.market.application.BaseApplication;
import com.quabelor.event.bus.EventBusManager;
import com.quabelor.http.HttpUtils;

import de.greenrobot.event.EventBus;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Map;

import shopserver.HttpsTunnel;
import shopserver.ShopServer;

/** Starts the shop-server stand-in on a free loopback port and points the JVM's HTTP and HTTPS proxies at it. */
public class ShopServerRule extends ExternalResource {
    private int port;

    @Override
    protected void before() throws Throwable {
        port = ShopServer.start();
        // Robolectric keeps static state between tests: a new server starts with no user, no cached answers
        // and an event bus that no screen of an earlier test listens on.
        BaseApplication.setUser(null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        EventBusManager.eventBus = null;
        Field cache = HttpUtils.class.getDeclaredField("CACHE");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Field length = HttpUtils.class.getDeclaredField("cachedLength");
        length.setAccessible(true);
        length.setInt(null, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        HttpsTunnel.use(port);
    }

    @Override
    protected void after() {
        ShopServer.stop(port);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    public int port() {
        return port;
    }
}
