/*
 * Robolectric tests of HttpManger against an in-process JDK HttpServer on a free local port. The
 * server records each request's method, URI, content type and body in seen, and counts requests in
 * hits. It answers /goods with one goods object under data and every other path with a two-item
 * list, sending a 404 status for /missing. Tests either call httpSendWithPares with a ParseModel
 * or ParseList and a DefaulParseJSON keyed on data, or call HttpSend through send. send waits up
 * to ten seconds for a success body or a failure message.
 */
package com.quabelor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belbelio.market.Loop;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quabelor.http.parse.DefaulParseJSON;
import com.quabelor.http.parse.ParseList;
import com.quabelor.http.parse.ParseModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpMangerTest {

    /**
     * Parse target whose field names match the keys in the server's JSON.
     */
    static class Goods {
        String name;
        int price;
    }

    private HttpServer server;
    private String base;
    /**
     * Holds only the latest request, so each test reads it right after its own call.
     */
    private final AtomicReference<String> seen = new AtomicReference<String>();
    /**
     * Atomic because the handler runs on the server's threads while the test thread reads the
     * count.
     */
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                hits.incrementAndGet();
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // The whole body is read before replying, so the recorded request includes it.
                for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
                seen.set(ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                        + ex.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8"));
                String path = ex.getRequestURI().getPath();
                String json = path.equals("/goods") ? "{\"code\":\"00000\",\"data\":{\"name\":\"奶粉\",\"price\":12}}"
                        : "{\"code\":\"00000\",\"data\":[{\"name\":\"a\",\"price\":1},{\"name\":\"b\",\"price\":2}]}";
                byte[] out = json.getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                // The 404 reply carries the same JSON, so a failure must come from the status and
                // not from the body.
                ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Success stores the body and failure stores "failure " plus the message, so result is
     * non-null once either arrives; tests pass null params for plain GETs.
     */
    private String send(HttpRequest.HttpMethod method, String path, RequestParams params, boolean noCache) throws Exception {
        final AtomicReference<String> result = new AtomicReference<String>();
        HttpManger.HttpSend(RuntimeEnvironment.getApplication(), method, base + path, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                result.set(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                result.set("failure " + msg);
            }
        }, noCache);
        Loop.until(10000, () -> result.get() != null);
        return result.get();
    }

    @Test
    public void getSendsQueryAndParsesModelThroughParseModel() throws Exception {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("goods_id", "7");
        final AtomicReference<Goods> model = new AtomicReference<Goods>();
        HttpManger.httpSendWithPares(RuntimeEnvironment.getApplication(), HttpRequest.HttpMethod.GET, base + "/goods?c=Goods",
                params, new ParseModel<Goods>() {
                    @Override
                    public void onParseFinish(Goods goods, String message) {
                        model.set(goods);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }
                }, new DefaulParseJSON("data"), Goods.class);
        Loop.until(10000, () -> model.get() != null);
        assertEquals("奶粉", model.get().name);
        assertEquals(12, model.get().price);
        // The query parameter is expected after the query already in the URL, joined with &.
        assertTrue(seen.get(), seen.get().startsWith("GET /goods?c=Goods&goods_id=7 "));
    }

    @Test
    public void postSendsFormBodyAndParsesListThroughParseList() throws Exception {
        RequestParams params = new RequestParams();
        // The space and non-ASCII characters exercise form encoding: the expected body is the
        // keyword percent-encoded as UTF-8, with the space written as +.
        params.addBodyParameter("keyword", "婴儿 车");
        final AtomicReference<List<Goods>> list = new AtomicReference<List<Goods>>();
        HttpManger.httpSendWithPares(RuntimeEnvironment.getApplication(), HttpRequest.HttpMethod.POST, base + "/search",
                params, new ParseList<List<Goods>>() {
                    @Override
                    public void onParseFinish(List<Goods> goods, String message) {
                        list.set(goods);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }
                }, new DefaulParseJSON("data"), new TypeToken<List<Goods>>() {
                }.getType());
        Loop.until(10000, () -> list.get() != null);
        assertEquals(2, list.get().size());
        assertEquals("b", list.get().get(1).name);
        assertTrue(seen.get(), seen.get().startsWith("POST /search application/x-www-form-urlencoded"));
        assertTrue(seen.get(), seen.get().endsWith("\nkeyword=%E5%A9%B4%E5%84%BF+%E8%BD%A6"));
    }

    @Test
    public void failingRequestReachesOnFailure() throws Exception {
        final AtomicReference<String> failure = new AtomicReference<String>();
        HttpManger.httpSendWithPares(RuntimeEnvironment.getApplication(), HttpRequest.HttpMethod.GET, base + "/missing",
                new RequestParams(), new ParseModel<Goods>() {
                    @Override
                    public void onParseFinish(Goods goods, String message) {
                        failure.set("parsed");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        failure.set(msg);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }
                }, new DefaulParseJSON("data"), Goods.class);
        Loop.until(10000, () -> failure.get() != null);
        // If the body were parsed instead, failure would read "parsed" and this check would fail.
        assertTrue(failure.get(), failure.get().startsWith("404"));
    }

    @Test
    public void getIsServedFromCacheUnlessNoCache() throws Exception {
        // Two identical GETs with noCache false must reach the server once, so the second answer
        // comes from the cache; the third call, with noCache true, raises hits to 2.
        String first = send(HttpRequest.HttpMethod.GET, "/goods", null, false);
        assertEquals(first, send(HttpRequest.HttpMethod.GET, "/goods", null, false));
        assertEquals(1, hits.get());
        send(HttpRequest.HttpMethod.GET, "/goods", null, true);
        assertEquals(2, hits.get());
    }

    @Test
    public void fileParameterIsUploadedAsMultipart() throws Exception {
        File file = File.createTempFile("front", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write("JPEGDATA".getBytes("UTF-8"));
        out.close();
        RequestParams params = new RequestParams();
        params.addBodyParameter("accessToken", "t1");
        // Adding a File body parameter turns the request into multipart, with separate part
        // headers for the text and file fields.
        params.addBodyParameter("Positive_img", file);
        send(HttpRequest.HttpMethod.POST, "/upload", params, true);
        String request = seen.get();
        assertTrue(request, request.contains(" multipart/form-data; boundary="));
        assertTrue(request, request.contains("name=\"accessToken\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nt1\r\n"));
        // The file part carries the temp file's name and the octet-stream type, even though the
        // file has a .jpg suffix.
        assertTrue(request, request.contains("name=\"Positive_img\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\nJPEGDATA\r\n"));
    }
}
