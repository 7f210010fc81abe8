// Stands in for the help pages' server (the host of the help prefix that the Platforms config
// names), which can't be had. It runs on this machine (JDK HttpServer) and serves the pages it
// holds by path, each with an ETag made from its content: a request whose If-None-Match matches
// gets 304, a path it doesn't hold gets 404. It keeps the If-None-Match of each request.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class HelpServer {

    /** The setting that points the help pages' URL at a running server (HelpMoreConfig.HELP_SERVER). */
    public static final String URL_PROPERTY = "help.server.url";

    private final Map<String, String> pages = new LinkedHashMap<>();
    private final List<String> ifNoneMatch = new ArrayList<>();
    private HttpServer server;

    /** Starts on a free port of this machine and sets the setting that points the app at it. */
    public static HelpServer startForApp() throws IOException {
        HelpServer s = new HelpServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.server.createContext("/", s::handle);
        s.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "help-server");
            t.setDaemon(true);
            return t;
        }));
        s.server.start();
        System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + s.server.getAddress().getPort() + "/");
        return s;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Holds (or replaces) the page at the path, such as "en.html". */
    public synchronized void put(String path, String html) {
        pages.put("/" + path, html);
    }

    /** The If-None-Match of each request received, "" where it had none. */
    public synchronized List<String> ifNoneMatch() {
        return new ArrayList<>(ifNoneMatch);
    }

    private void handle(HttpExchange ex) throws IOException {
        String page;
        String etag;
        synchronized (this) {
            String sent = ex.getRequestHeaders().getFirst("If-None-Match");
            ifNoneMatch.add(sent == null ? "" : sent);
            page = pages.get(ex.getRequestURI().getPath());
            etag = page == null ? null : "\"" + Integer.toHexString(page.hashCode()) + "\"";
            if (page != null && etag.equals(sent)) {
                page = null;
                etag = "";
            }
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (page == null) {
            ex.sendResponseHeaders(etag == null ? 404 : 304, -1);
            ex.close();
            return;
        }
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("ETag", etag);
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
