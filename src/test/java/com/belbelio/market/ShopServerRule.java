package com.belbelio.market;

import org.junit.rules.ExternalResource;

import shopserver.ShopServer;

/** Starts the shop-server stand-in on a free loopback port and points the JVM's HTTP proxy at it. */
public class ShopServerRule extends ExternalResource {
    private int port;

    @Override
    protected void before() throws Throwable {
        port = ShopServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Override
    protected void after() {
        ShopServer.stop(port);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public int port() {
        return port;
    }
}
