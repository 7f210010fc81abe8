// Stands in for the promo blocks' content server (the slider's and the what's-new block's
// "promo_block_*_url" of the remote config: GET config?api_key=&device=&locale=&deviceResolution=
// &version= answers a zip of the block's page and its slides config), which can't be had. It runs
// on this machine (JDK HttpServer). It holds one folder of content per API key and answers its files
// zipped; an unknown key gets 403. It keeps the query of each request.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class PromoServer {

    /** The setting that points the promo blocks' URL at a running server. */
    public static final String URL_PROPERTY = "promo.server.url";

    private final Map<String, File> contentByKey = new LinkedHashMap<>();
    private final List<String> queries = new ArrayList<>();
    private HttpServer server;

    /** Starts on a free port of this machine and sets the setting that points the app at it. */
    public static PromoServer startForApp() throws IOException {
        PromoServer s = new PromoServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.server.createContext("/", s::handle);
        s.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "promo-server");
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

    /** Serves the files of the folder to the requests that carry this API key. */
    public synchronized void put(String apiKey, File contentDir) {
        contentByKey.put(apiKey, contentDir);
    }

    /** The query of each request received. */
    public synchronized List<String> queries() {
        return new ArrayList<>(queries);
    }

    private void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        File dir = null;
        synchronized (this) {
            queries.add(query == null ? "" : query);
            if (ex.getRequestURI().getPath().endsWith("/config") && query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("api_key=")) dir = contentByKey.get(pair.substring(8));
                }
            }
        }
        if (dir == null) {
            ex.sendResponseHeaders(403, -1);
            ex.close();
            return;
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.isFile()) continue;
                    out.putNextEntry(new ZipEntry(file.getName()));
                    out.write(Files.readAllBytes(file.toPath()));
                    out.closeEntry();
                }
            }
        }
        byte[] body = zip.toByteArray();
        ex.getResponseHeaders().add("Content-Type", "application/zip");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }
}
