// Stands in for the shop's HTTP API (*.store-one.example, *.store-two.example): in-memory, seeded from seed.json.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ShopServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String IMG = "http://upload.store-two.example/img/";

    final Map<String, Function<Req, Object>> routes = new HashMap<>();
    /** Files sent as they are (the published app package), by host and path as in routes. */
    final Map<String, byte[]> files = new HashMap<>();
    final Catalog catalog;
    final Accounts accounts;
    final Carts carts;
    final Orders orders;
    final Coupons coupons;
    HttpServer http;
    HttpsTunnel tunnel;

    public ShopServer(JsonObject seed) {
        catalog = new Catalog(this, seed);
        accounts = new Accounts(this, seed);
        carts = new Carts(this, seed);
        orders = new Orders(this);
        coupons = new Coupons(this);
        new Favourites(this);
        new Splash(this);
        new Members(this, seed);
        new AfterSales(this, seed);
        new Checkout(this);
        new Bonuses(this, seed);
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop-server listening on port " + port + ", its https side on port "
                + RUNNING.get(port).tunnel.port());
    }

    /** Starts a server on a free loopback port, with its https tunnel on another, and returns the port. */
    public static int start() throws Exception {
        return start(0);
    }

    static final Map<Integer, ShopServer> RUNNING = new java.util.concurrent.ConcurrentHashMap<>();

    /** Stops the server started on that port. */
    public static void stop(int port) {
        ShopServer s = RUNNING.remove(port);
        if (s != null) {
            s.http.stop(0);
            try {
                s.tunnel.close();
            } catch (Exception ignored) {
                // already closed
            }
        }
    }

    /** Starts a server on port and its https tunnel on port + 1 (both free ones for 0). */
    static int start(int port) throws Exception {
        ShopServer s = new ShopServer(loadSeed());
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        s.tunnel = new HttpsTunnel(port == 0 ? 0 : port + 1, s.http.getAddress().getPort());
        RUNNING.put(s.http.getAddress().getPort(), s);
        return s.http.getAddress().getPort();
    }

    static JsonObject loadSeed() throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("seed.json");
        String text;
        if (in != null) {
            try (in) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } else {
            File f = new File(System.getProperty("shopserver.seed", "stubs/shop-server/src/shopserver/seed.json"));
            text = Files.readString(f.toPath());
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Registers a handler: host is the name before ".example" (e.g. "cart.api.store-two"), key the path plus act/op or c/a. */
    void on(String host, String key, Function<Req, Object> handler) {
        routes.put(host + " " + key, handler);
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex);
            if (req.host.startsWith("upload.") && req.path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(req.path));
                return;
            }
            byte[] file = files.get(req.host + " " + req.path);
            if (file != null) {
                send(ex, 200, "application/vnd.android.package-archive", file);
                return;
            }
            Function<Req, Object> h = routes.get(req.host + " " + req.key());
            if (h == null) {
                h = routes.get(req.host + " " + req.path);
            }
            if (h == null) {
                System.out.println("shop-server: no route for " + req.method + " " + req.host + req.path + " " + req.params);
                send(ex, 404, "application/json;charset=utf-8", GSON.toJson(err("404", "not found")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out = h.apply(req);
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8", GSON.toJson(err("2", "server error")).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = map("code", "00000", "desc", "");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> err(String code, String desc) {
        return map("code", code, "desc", desc, "data", map("error", desc));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    /** A 64x64 PNG of one colour picked from the path. */
    static byte[] png(String path) throws IOException {
        int c = path.hashCode();
        int w = 64;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++) {
            int row = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) (0x80 | (c >> 16));
                raw[row + 2 + x * 3] = (byte) (0x80 | (c >> 8));
                raw[row + 3 + x * 3] = (byte) (0x80 | c);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long v = crc.getValue();
        out.write(new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }

    /** One request: host, path and the query and form parameters together. */
    static class Req {
        final String method;
        final String host;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String h = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            h = h == null ? "" : h.replaceFirst(":\\d+$", "");
            host = h.endsWith(".example") ? h.substring(0, h.length() - ".example".length()) : h;
            path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            form(uri.getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        void form(String q) {
            if (q == null || q.isEmpty()) {
                return;
            }
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
                params.put(k, v);
            }
        }

        void multipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0 || name > head) {
                    continue;
                }
                String k = part.substring(name + 6, part.indexOf('"', name + 6));
                String v = part.substring(head + 4);
                if (v.endsWith("\r\n")) {
                    v = v.substring(0, v.length() - 2);
                }
                if (!part.substring(0, head).contains("filename=")) {
                    params.put(k, new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        String key() {
            if (params.containsKey("act")) {
                return path + "?act=" + params.get("act") + "&op=" + params.get("op");
            }
            if (params.containsKey("c")) {
                return path + "?c=" + params.get("c") + "&a=" + params.get("a");
            }
            return path;
        }

        String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }
}
