/*
 * Serves a generated 24x16 PNG from a local HTTP server and checks that VolleyTool.displayImage
 * fetches it and puts a bitmap of that width into an ImageView. The server is started before the
 * request and stopped in the finally block, so a failed assertion does not leave it bound.
 */
package com.quabelor.imageLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.belbelio.market.Loop;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VolleyToolTest {

    @Test
    public void displayImageLoadsTheServedImageIntoTheView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] image = png.toByteArray();
        // Port 0 lets the system choose a free port, so the request URL is built from
        // server.getAddress().getPort() after binding.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/goods.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                // The length given is the exact byte count written next, so the response goes out
                // with a fixed Content-Length instead of chunked.
                ex.sendResponseHeaders(200, image.length);
                OutputStream os = ex.getResponseBody();
                os.write(image);
                os.close();
            }
        });
        server.start();
        try {
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            VolleyTool.getInstance(RuntimeEnvironment.getApplication())
                    .displayImage("http://127.0.0.1:" + server.getAddress().getPort() + "/img/goods.png", view);
            Loop.until(10000, () -> view.getDrawable() != null);
            // If the wait above ends without a drawable, this assertion is what reports it.
            assertNotNull("image never arrived", view.getDrawable());
            // 24 is the width of the BufferedImage encoded above, so this shows the served PNG
            // itself was decoded into the view rather than some other drawable.
            assertEquals(24, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        } finally {
            server.stop(0);
        }
    }
}
