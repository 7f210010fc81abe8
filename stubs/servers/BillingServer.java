// Stands in for the billing server (billing.example, the host of v2/google/track and
// v2/google/verify that the transaction manager's ServerVerifier calls), which can't be had. It
// runs on this machine (JDK HttpServer), keeps what it is sent (the tracked purchases and device
// data) and answers a verification in the app's wire format: {"data":{...},"hash":..,"error":0}.
// Like every billing stand-in it answers unpaid: each purchase it is asked about is INVALID. Only
// test code (src/test) may set `paid`, which makes it answer VALID.
// The form field "data" is Base64 of the JSON, AES-encrypted with the app's secret key unless the
// request carries "debag"; the answer is the JSON, or Base64 of it AES-encrypted when the request was.
package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class BillingServer {

    /** The setting that points the transaction manager's server URL at a running server. */
    public static final String URL_PROPERTY = "billing.server.url";

    /** Set by tests only: purchases are then answered VALID. */
    static boolean paid;

    private final String secretKey;
    /** The last purchases tracked, by product id, and the last device data, by api key. */
    private final Map<String, JsonObject> tracked = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private HttpServer server;

    /** secretKey: the key the app encrypts its requests with (its transaction config's secret). */
    public BillingServer(String secretKey) {
        this.secretKey = secretKey;
    }

    /** Starts on the given port (0: any free one) of this machine and returns the base URL. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "billing-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts a server on a free port and sets the setting that points the app at it. */
    public static BillingServer startForApp(String secretKey) throws IOException {
        BillingServer s = new BillingServer(secretKey);
        System.setProperty(URL_PROPERTY, s.start(0));
        return s;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
    }

    /** The purchases last tracked, by product id. */
    public synchronized Map<String, JsonObject> trackedPurchases() {
        return new LinkedHashMap<>(tracked);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body = "";
        try {
            Map<String, String> form = parseForm(read(exchange.getRequestBody()));
            boolean plain = form.containsKey("debag");
            JsonObject request = JsonParser.parseString(decode(form.get("data"), plain)).getAsJsonObject();
            synchronized (this) {
                devices.put(form.get("api_key"), request.getAsJsonObject("deviceData"));
                if (path.endsWith("v2/google/track")) {
                    for (JsonElement purchase : request.getAsJsonArray("purchases")) {
                        tracked.put(purchase.getAsJsonObject().get("productId").getAsString(), purchase.getAsJsonObject());
                    }
                } else if (path.endsWith("v2/google/verify")) {
                    body = encode(verify(request).toString(), plain);
                } else {
                    status = 404;
                }
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            status = 400;
            body = String.valueOf(e.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Each purchase is answered by its type; none is valid unless a test set `paid`. */
    private JsonObject verify(JsonObject request) throws GeneralSecurityException {
        JsonArray subscriptions = new JsonArray();
        JsonArray inapps = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement element : request.getAsJsonArray("purchases")) {
            JsonObject purchase = element.getAsJsonObject();
            JsonObject verification = new JsonObject();
            verification.add("productId", purchase.get("productId"));
            verification.addProperty("validationStatus", paid ? "VALID" : "INVALID");
            verification.addProperty("remove", false);
            JsonObject data = new JsonObject();
            data.addProperty("active", paid);
            data.addProperty("buyTime", now);
            if ("SUBSCRIPTION".equals(purchase.get("type").getAsString())) {
                data.addProperty("isTrial", false);
                data.addProperty("expirationTime", paid ? now + 30L * 24 * 3600 * 1000 : now);
                data.addProperty("subscriptionStatus", paid ? "ACTIVE" : "CANCELLED");
                verification.add("data", data);
                subscriptions.add(verification);
            } else {
                verification.add("data", data);
                inapps.add(verification);
            }
        }
        JsonObject result = new JsonObject();
        result.add("subscriptions", subscriptions);
        result.add("inapps", inapps);
        result.addProperty("nextCheckTime", now + 24L * 3600 * 1000);
        JsonObject answer = new JsonObject();
        answer.add("data", result);
        answer.addProperty("hash", sha256(request.get("requestId").getAsString()));
        answer.addProperty("error", 0);
        return answer;
    }

    private String decode(String data, boolean plain) throws GeneralSecurityException {
        byte[] raw = Base64.getMimeDecoder().decode(data);
        return new String(plain ? raw : cipher(Cipher.DECRYPT_MODE).doFinal(raw), StandardCharsets.UTF_8);
    }

    private String encode(String json, boolean plain) throws GeneralSecurityException {
        return plain ? json
                : Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        // PKCS5 padding is PKCS7 padding for AES's 16-byte blocks.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }

    private static String sha256(String text) throws GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
