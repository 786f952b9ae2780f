package promotion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the promotion ad server (not rebuilt here): answers https://.../index.php?action=info...
 * with the promotion JSON of a data file, and any other path (the image links it lists) with a PNG
 * of one solid colour that the path picks. The JSON is served over TLS only, with a certificate made
 * at first start for the server's host.
 * The app reaches it unchanged through the JVM's proxy settings:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT for plain links, and
 * -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT+1 (a CONNECT tunnel) for https ones; the app
 * trusts the certificate through HttpsURLConnection.setDefaultSSLSocketFactory(getSslContext()...).
 * Run: java stubs/promotion-server/promotion/PromotionServer.java PORT stubs/promotion-server/wall.json
 */
public class PromotionServer {
    private final HttpServer server;
    private final HttpsServer secureServer;
    private final ServerSocket tunnel;
    private static SSLContext sslContext;

    public PromotionServer(int port, String jsonFile) throws IOException {
        final byte[] json = Files.readAllBytes(Paths.get(jsonFile));
        HttpHandler handler = (HttpExchange exchange) -> {
            boolean info = exchange instanceof HttpsExchange && exchange.getRequestURI().getPath().equals("/index.php");
            byte[] body = info ? json : png(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().set("Content-Type", info ? "application/json" : "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        };
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", handler);
        server.start();
        if (sslContext == null) {
            sslContext = createSslContext();
        }
        secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        secureServer.createContext("/", handler);
        secureServer.start();
        tunnel = new ServerSocket(port == 0 ? 0 : port + 1, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(this::acceptTunnels).start();
    }

    /** A 200 x 300 PNG of one solid colour, its hue spread by the path's hash so that neighbours differ. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor((float) (path.hashCode() * 0.618034 % 1), 0.6f, 0.8f));
        graphics.fillRect(0, 0, 200, 300);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** A key and a self-signed certificate for the server's host, made by the JDK's keytool. */
    private static SSLContext createSslContext() throws IOException {
        Path file = Files.createTempFile("promotion", ".p12");
        Files.delete(file);
        char[] password = "promotion".toCharArray();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "promotion", "-keyalg", "EC", "-validity", "2", "-dname", "CN=promo-host.example",
                "-ext", "SAN=dns:api.promo-host.example", "-storetype", "PKCS12",
                "-keystore", file.toString(), "-storepass", new String(password)).inheritIO().start();
        try {
            keytool.waitFor();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        try (InputStream in = Files.newInputStream(file)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            Files.delete(file);
        }
    }

    /** The https proxy: answers each CONNECT and joins the connection to the TLS server. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                // the request line and headers, up to the empty line
                for (int c, last = 0; (c = in.read()) != -1 && !(c == '\n' && last == '\n'); ) {
                    last = c == '\r' ? last : c;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                Socket secure = new Socket("127.0.0.1", secureServer.getAddress().getPort());
                pipe(client, secure);
                pipe(secure, client);
            } catch (IOException e) {
                // closed by stop(), or a client that went away
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
                to.shutdownOutput();
            } catch (IOException e) {
                // one side closed
            }
        }).start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public int getHttpsProxyPort() {
        return tunnel.getLocalPort();
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

    public void stop() {
        server.stop(0);
        secureServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public static void main(String[] args) throws IOException {
        PromotionServer server = new PromotionServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("promotion stand-in on 127.0.0.1:" + server.getPort() + ", https proxy on 127.0.0.1:" + server.getHttpsProxyPort());
    }
}
