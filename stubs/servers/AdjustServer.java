// Stands in for the attribution server's subscription endpoint that billing.core.AdjustClient posts
// to (the services' owned subscriptions with device data), which can't be had. Like the other
// analytics stand-ins it takes what it is sent and sends nothing on: it runs on this machine (JDK
// HttpServer), keeps each post's form in memory and answers 200.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class AdjustServer {

    /** The setting that AdjustClient reads for its endpoint. */
    public static final String URL_PROPERTY = "adjust.server.url";

    private final List<Map<String, String>> posts = new ArrayList<>();
    private HttpServer server;

    /** Starts on the given port (0: any free one) of this machine and returns the endpoint's URL. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "adjust-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/subscriptions";
    }

    /** Starts a server on a free port and sets the setting that points the app at it. */
    public static AdjustServer startForApp() throws IOException {
        AdjustServer s = new AdjustServer();
        System.setProperty(URL_PROPERTY, s.start(0));
        return s;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
    }

    /** The forms posted (purchases, device), oldest first. */
    public synchronized List<Map<String, String>> posts() {
        return new ArrayList<>(posts);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        synchronized (this) {
            posts.add(form);
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}
