// Stands in for the Houston config server (config.example: the device info POST that attributes a
// device to a track, the keyed config the app refreshes from, and the missed-trace reports), which
// can't be had. It runs on this machine (JDK HttpServer). It holds the segment configs by track id
// (the app's own houston_config.json by default), answers a device with the track it assigns to new
// devices and that track's config ({"trackId":..,"config":{..}}), serves the keyed configs, checks
// each signed request's X-AUTH (SHA-256 hex of apiKey/path + secret + X-TIMESTAMP) and keeps the
// devices and missed traces it is sent.
package servers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class HoustonServer {

    /** The setting that points the app's houston URLs at a running server. */
    public static final String URL_PROPERTY = "houston.server.url";

    private final JsonObject configs;
    private final String apiKey;
    private final String apiSecret;
    private final String newDeviceTrack;
    private final List<Map<String, String>> devices = new ArrayList<>();
    private final List<String> missedTraces = new ArrayList<>();
    private HttpServer server;

    /** configsJson: segment configs by track id; new devices are attributed to newDeviceTrack. */
    public HoustonServer(String configsJson, String apiKey, String apiSecret, String newDeviceTrack) {
        this.configs = JsonParser.parseString(configsJson).getAsJsonObject();
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.newDeviceTrack = newDeviceTrack;
    }

    /** Starts on the given port (0: any free one) of this machine and returns the base URL. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "houston-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts a server on a free port and sets the setting that points the app at it. */
    public static HoustonServer startForApp(String configsJson, String apiKey, String apiSecret,
                                            String newDeviceTrack) throws IOException {
        HoustonServer s = new HoustonServer(configsJson, apiKey, apiSecret, newDeviceTrack);
        System.setProperty(URL_PROPERTY, s.start(0));
        return s;
    }

    /** Starts a server with the app's houston_config.json (new devices on its DEFAULT track) for the app. */
    public static HoustonServer startForApp() throws IOException {
        return startForApp(new String(Files.readAllBytes(Paths.get("src/main/assets/houston_config.json")), StandardCharsets.UTF_8),
                "houston_api_key", "houston_api_secret", "DEFAULT");
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public synchronized List<Map<String, String>> devices() {
        return new ArrayList<>(devices);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        int status = 200;
        String answer;
        synchronized (this) {
            if ("GET".equals(exchange.getRequestMethod())) {
                answer = configs.toString();
            } else {
                Map<String, String> form = parseForm(body);
                String signed = path.endsWith("/missed") ? "missed" : "";
                if (!apiKey.equals(form.get("api_key")) || !signature(signed, exchange).equals(
                        exchange.getRequestHeaders().getFirst("X-AUTH"))) {
                    status = 401;
                    answer = "{\"error\":\"unauthorized\"}";
                } else if (!signed.isEmpty()) {
                    missedTraces.add(form.get("missed_data"));
                    answer = "{}";
                } else {
                    devices.add(form);
                    JsonObject attribution = new JsonObject();
                    attribution.addProperty("trackId", newDeviceTrack);
                    attribution.add("config", configs.has(newDeviceTrack)
                            ? configs.get(newDeviceTrack) : configs.get("DEFAULT"));
                    answer = attribution.toString();
                }
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String signature(String path, HttpExchange exchange) {
        String source = apiKey + "/" + path + apiSecret + exchange.getRequestHeaders().getFirst("X-TIMESTAMP");
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}

