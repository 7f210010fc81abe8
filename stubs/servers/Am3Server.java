// Stands in for the AM3 server (the host of the spot configs and of the "frontend" that takes
// AM3's events), which can't be had. It runs on this machine (JDK HttpServer): it serves the spot
// config it holds for an app on /uploads/content/live/<app id>/crypted/<token>.data (404 when it
// holds none), the creative images it holds on /uploads/images/<name>, and stores the JSON events
// posted to /frontend/<event>, answering {"am_error":0}.
// AM3's urls point at it with -Dserver.files.example=<url()>.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Am3Server {

    /** The host that AM3's urls name. */
    public static final String HOST = "files.example";

    private final HttpServer server;
    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final List<String[]> events = new CopyOnWriteArrayList<>();

    public Am3Server() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/uploads/content/live/", this::serveConfig);
        server.createContext("/uploads/images/", this::serveImage);
        server.createContext("/frontend/", this::takeEvent);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points AM3's urls at this server. */
    public void install() {
        System.setProperty("server." + HOST, url());
    }

    public void setConfig(String appId, String json) {
        configs.put(appId, json);
    }

    /** Holds an image; its url is url() + "/uploads/images/" + name. */
    public void setImage(String name, byte[] bytes) {
        images.put(name, bytes);
    }

    /** The events received so far: {endpoint, JSON body}. */
    public List<String[]> getEvents() {
        return events;
    }

    public void stop() {
        System.clearProperty("server." + HOST);
        server.stop(0);
    }

    private void serveConfig(HttpExchange exchange) throws IOException {
        // /uploads/content/live/<app id>/crypted/<token>.data
        final String[] path = exchange.getRequestURI().getPath().split("/");
        final String config = path.length > 4 ? configs.get(path[4]) : null;
        if (config == null) {
            reply(exchange, 404, "{}");
        } else {
            reply(exchange, 200, config);
        }
    }

    private void serveImage(HttpExchange exchange) throws IOException {
        final byte[] image = images.get(exchange.getRequestURI().getPath().substring("/uploads/images/".length()));
        if (image == null) {
            reply(exchange, 404, "{}");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image);
        }
    }

    private void takeEvent(HttpExchange exchange) throws IOException {
        final String endpoint = exchange.getRequestURI().getPath().substring("/frontend/".length());
        events.add(new String[]{endpoint, read(exchange.getRequestBody())});
        reply(exchange, 200, "{\"am_error\":0}");
    }

    private static String read(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
