// Stand-in for the promoted-apps ad service the app reads (not the real service): a local HTTP
// server on 127.0.0.1 answering promo-apps.json (beside this file) with {base} filled in, and
// solid-colour PNGs made at run time for /img/<name>.png. Run: java stubs/servers/PromoAppsServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Pattern;

public class PromoAppsServer {
    private static final String API_PREFIX = "/artwork_apps/api/AdvertiseNewApplications/17/";
    private static final Pattern IMAGE_PATH = Pattern.compile("/img/[^/]+\\.png");

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        Path dataFile = dataFile("promo-apps.json");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        int boundPort = server.getAddress().getPort();
        String base = "http://127.0.0.1:" + boundPort;
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataFile, base);
            } catch (Exception e) {
                send(exchange, 500, "text/plain; charset=utf-8", ("error: " + e + "\n").getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("listening on " + base);
    }

    /** Finds a data file beside this source file, falling back to stubs/servers/ under the current directory. */
    static Path dataFile(String name) {
        try {
            Path source = Paths.get(PromoAppsServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path beside = (Files.isDirectory(source) ? source : source.getParent()).resolve(name);
            if (Files.isRegularFile(beside)) return beside;
        } catch (Exception ignored) {
            // fall through to the path relative to the working directory
        }
        return Paths.get("stubs", "servers", name);
    }

    private static void handle(HttpExchange exchange, Path dataFile, String base) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        boolean head = "HEAD".equals(method);
        if (!"GET".equals(method) && !head) {
            send(exchange, 405, "text/plain; charset=utf-8", "method not allowed\n".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(API_PREFIX) && path.length() > API_PREFIX.length()
                && path.indexOf('/', API_PREFIX.length()) < 0) {
            StringBuilder json = new StringBuilder();
            for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
                if (!line.trim().startsWith("//")) json.append(line).append('\n');
            }
            byte[] body = json.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, "application/json; charset=utf-8", head ? null : body);
        } else if (IMAGE_PATH.matcher(path).matches()) {
            send(exchange, 200, "image/png", head ? null : solidPng(path.substring("/img/".length())));
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 64x64 PNG of one colour picked from the name's hash, so different images differ. */
    static byte[] solidPng(String name) throws IOException {
        int hash = name.hashCode();
        float hue = ((hash & 0x7fffffff) % 360) / 360f;
        int rgb = java.awt.Color.HSBtoRGB(hue, 0.6f, 0.85f);
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
