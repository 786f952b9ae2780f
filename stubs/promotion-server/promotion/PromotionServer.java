package promotion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

/**
 * Stand-in for the promotion ad server (not rebuilt here): answers /index.php?action=info... with
 * the promotion JSON of a data file, and any other path (the image links it lists) with a blank
 * PNG. The app reaches it unchanged through the JVM's proxy setting:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * Run: java stubs/promotion-server/promotion/PromotionServer.java PORT stubs/promotion-server/wall.json
 */
public class PromotionServer {
    private final HttpServer server;

    public PromotionServer(int port, String jsonFile) throws IOException {
        final byte[] json = Files.readAllBytes(Paths.get(jsonFile));
        BufferedImage image = new BufferedImage(200, 300, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] blank = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            boolean info = exchange.getRequestURI().getPath().equals("/index.php");
            byte[] body = info ? json : blank;
            exchange.getResponseHeaders().set("Content-Type", info ? "application/json" : "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PromotionServer server = new PromotionServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("promotion stand-in on 127.0.0.1:" + server.getPort());
    }
}
