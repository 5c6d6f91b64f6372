// The shop-server stand-in's https side: the JVM's https proxy for the hosts the app asks over https
// (the splash host, the sign-in host). It answers CONNECT, ends TLS with the stand-in's own
// certificate and relays the plain request to the stand-in's http port.
package shopserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class HttpsTunnel {
    static final String HOST = "act.splash-host.example";
    /** The stand-in's certificate, made once on this machine and shared by the server and the app's host. */
    static final File STORE = new File(System.getProperty("java.io.tmpdir"), "shop-server-https.p12");
    private static final String PASS = "tunnel1";

    private final ServerSocket socket;
    private final SSLContext server;

    /** Listens on port (0 for a free one) and relays to the stand-in's http port. */
    HttpsTunnel(int port, final int shopPort) throws Exception {
        KeyStore ks = keyStore();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASS.toCharArray());
        server = SSLContext.getInstance("TLS", "SunJSSE");
        server.init(kmf.getKeyManagers(), null, null);
        socket = new ServerSocket();
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    new Thread(() -> serve(s, shopPort)).start();
                } catch (Exception e) {
                    return;
                }
            }
        }, "https-tunnel");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() throws Exception {
        socket.close();
    }

    /**
     * The app's host side: points the JVM's https proxy at the tunnel of the stand-in on shopPort
     * (in this JVM, or started apart, where the tunnel listens on shopPort + 1) and trusts its
     * certificate.
     */
    public static void use(int shopPort) throws Exception {
        ShopServer own = ShopServer.RUNNING.get(shopPort);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(keyStore());
        SSLContext client = SSLContext.getInstance("TLS", "SunJSSE");
        client.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(own != null ? own.tunnel.port() : shopPort + 1));
    }

    /** The certificate's store; the first use on a machine makes it with the JDK's keytool. */
    static synchronized KeyStore keyStore() throws Exception {
        if (!STORE.isFile()) {
            File made = File.createTempFile("shop-server-tunnel", ".p12", STORE.getParentFile());
            made.delete();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "tunnel", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST + ",dns:passports.api.store-two.example", "-storetype", "PKCS12",
                    "-keystore", made.getPath(), "-storepass", PASS, "-keypass", PASS)
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            Files.move(made.toPath(), STORE.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(STORE)) {
            ks.load(in, PASS.toCharArray());
        }
        return ks;
    }

    private void serve(Socket s, int shopPort) {
        try {
            InputStream in = s.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) {
                    return;
                }
                head.append((char) c);
            }
            OutputStream out = s.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket tls = (SSLSocket) server.getSocketFactory().createSocket(s, null, true);
            tls.setUseClientMode(false);
            Socket shop = new Socket(InetAddress.getLoopbackAddress(), shopPort);
            Thread back = new Thread(() -> pipe(shop, tls));
            back.setDaemon(true);
            back.start();
            pipe(tls, shop);
        } catch (Exception ignored) {
            // the connection ends
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (Exception ignored) {
            // closed
        } finally {
            try {
                to.shutdownOutput();
            } catch (Exception ignored) {
                // closed
            }
        }
    }
}
