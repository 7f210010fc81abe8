// Stands in for the social server (the host of /api/* that SocialApi and SocialService call),
// which can't be had. It runs on this machine (a plain HTTP/1.1 socket server: the app's GET calls
// carry raw JSON in their query, which the JDK's HttpServer refuses) and keeps devices, users, media,
// likes, comments, follows, reports, notifications, coins and referrals in memory: it stores what
// it is sent and computes each answer from the request and what it holds. Replies use the app's
// wire format: {"error":0,"data":{...}}, and an error is an HTTP 400 whose data holds "errors".
package servers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class SocialServer {

    /** The setting that points the app's social base URL at a running server. */
    public static final String URL_PROPERTY = "social.server.url";

    private static final int DEFAULT_COUNT = 20;
    private static final String[] AVATAR_COLORS = {"#E57373", "#64B5F6", "#81C784", "#FFB74D", "#BA68C8"};

    private static final class User {
        String userId, name, description, url, avatarPath, avatarColor;
        int coins;
        final Set<String> following = new LinkedHashSet<>();
        final Set<String> referralRewarded = new LinkedHashSet<>();
        String referralCode;
    }

    private static final class Media {
        String mediaId, userId, thumbnailPath, color;
        JsonObject reference;
        long createdTime;
        final Set<String> likes = new LinkedHashSet<>();
        final Set<String> recolors = new LinkedHashSet<>();
        final List<JsonObject> reports = new ArrayList<>();
    }

    private static final class Comment {
        String commentId, mediaId, userId, content;
        long createdTime;
        final Set<String> likes = new LinkedHashSet<>();
        final List<JsonObject> reports = new ArrayList<>();
    }

    private static final class Notification {
        String toUserId, fromUserId, mediaId, target, text;
        long createdTime;
    }

    private final Gson gson = new Gson();
    private final Map<String, String> devices = new HashMap<>();          // deviceId -> userId ("" before login)
    private final Map<String, String> deviceTokens = new HashMap<>();     // Authorization token -> deviceId
    private final Map<String, String> accounts = new HashMap<>();         // provider:token -> userId
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Media> media = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final Map<String, JsonObject> sources = new HashMap<>();      // imported images by id
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Notification> notifications = new ArrayList<>();
    private final List<JsonObject> customMessages = new ArrayList<>();
    private final Map<String, Set<String>> readMessages = new HashMap<>();
    private final Map<String, String> referredBy = new HashMap<>();      // userId -> referrer userId
    private final Set<String> operations = new LinkedHashSet<>();
    private int nextId = 1;
    private ServerSocket socket;
    private ExecutorService pool;
    private String baseUrl;

    /** The app's own studio account, which the app follows by name (/api/user/follow/<name>). */
    public SocialServer() {
        User studio = new User();
        studio.userId = id("user");
        studio.name = "examplestudio";
        studio.avatarColor = AVATAR_COLORS[0];
        users.put(studio.userId, studio);
    }

    /** Starts on the given port (0: any free one) of this machine and returns the base URL. */
    public synchronized String start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "social-server");
            t.setDaemon(true);
            return t;
        });
        ServerSocket listening = socket;
        pool.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket connection = listening.accept();
                    pool.execute(() -> serve(connection));
                } catch (IOException closed) {
                    return;
                }
            }
        });
        baseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        return baseUrl;
    }

    /** Starts a server on a free port and sets the setting that points the app at it. */
    public static SocialServer startForApp() throws IOException {
        SocialServer s = new SocialServer();
        System.setProperty(URL_PROPERTY, s.start(0));
        return s;
    }

    public synchronized void stop() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        if (pool != null) pool.shutdownNow();
    }

    /** A message that init hands to every device until the device reads it. */
    public synchronized void addCustomMessage(String title, String message) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id("message"));
        m.addProperty("title", title);
        m.addProperty("message", message);
        customMessages.add(m);
    }

    /** The categories of the reports that the comment got, in the order they came. */
    public synchronized List<String> commentReports(String commentId) {
        List<String> categories = new ArrayList<>();
        Comment c = comments.get(commentId);
        if (c != null) c.reports.forEach(r -> categories.add(r.get("category").getAsString()));
        return categories;
    }

    // ---- transport

    private static final class Failure extends RuntimeException {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request a connection: the request line, the headers, a Content-Length body; then the reply. */
    private void serve(Socket connection) {
        try (Socket c = connection) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] line = readLine(in).split(" ");
            if (line.length < 2) return;
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            handle(line[1], headers, body, c.getOutputStream());
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private void handle(String target, Map<String, String> headers, byte[] requestBody, OutputStream os) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json";
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String query = q < 0 ? null : target.substring(q + 1);
        try {
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring("/files/".length()));
                }
                if (file == null) throw new Failure("NotFoundException", path);
                out = file;
                type = "image/png";
            } else {
                JsonObject data;
                synchronized (this) {
                    data = route(path, request(headers, query, requestBody));
                }
                JsonObject body = new JsonObject();
                body.addProperty("error", 0);
                body.add("data", data);
                out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure f) {
            status = "NotFoundException".equals(f.code) ? 404 : 400;
            out = error(f.code, f.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            out = error("BadRequestException", String.valueOf(e));
        }
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Bad Request")
                + "\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n";
        os.write(head.getBytes(StandardCharsets.ISO_8859_1));
        os.write(out);
        os.flush();
    }

    private byte[] error(String code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        e.add("parameters", new JsonArray());
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject data = new JsonObject();
        data.add("errors", errors);
        JsonObject body = new JsonObject();
        body.addProperty("error", 1);
        body.add("data", data);
        return gson.toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The request's JSON: the body, or the query (GET calls and uploads carry it after "?"), or
     * the "json" part of a multipart body, whose file part is kept under "_file".
     */
    private JsonObject request(Map<String, String> headers, String query, byte[] body) {
        JsonObject req = new JsonObject();
        // a signed request names its device by the registration's token
        String token = headers.get("authorization");
        if (token != null && deviceTokens.containsKey(token)) req.addProperty("deviceId", deviceTokens.get(token));
        if (query != null && !query.isEmpty()) {
            // a '+' in the query is the JSON's own, not a space
            JsonObject json = JsonParser.parseString(URLDecoder.decode(query.replace("+", "%2B"), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) req.add(e.getKey(), e.getValue());
        }
        String contentType = headers.get("content-type");
        if (contentType != null && contentType.startsWith("multipart/")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
            for (byte[][] part : multipart(body, boundary)) {
                String partHeaders = new String(part[0], StandardCharsets.UTF_8);
                if (partHeaders.contains("filename=")) {
                    req.addProperty("_file", id("file"));
                    files.put(req.get("_file").getAsString(), part[1]);
                } else if (partHeaders.contains("name=\"json\"")) {
                    JsonObject json = JsonParser.parseString(new String(part[1], StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) req.add(e.getKey(), e.getValue());
                }
            }
        } else if (body.length > 0) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) req.add(e.getKey(), e.getValue());
            }
        }
        return req;
    }

    /** Splits a multipart body into {headers, content} pairs. */
    private static List<byte[][]> multipart(byte[] body, String boundary) {
        List<byte[][]> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start >= body.length) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            byte[] headers = java.util.Arrays.copyOfRange(body, start, headersEnd);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            parts.add(new byte[][]{headers, content});
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- the endpoints

    private JsonObject route(String path, JsonObject req) {
        switch (path) {
            case "/api/app/register-device": return registerDevice();
            case "/api/app/init": return init(req);
            case "/api/custom-message/read": return readMessage(req);
            case "/api/facebook/register": return register("facebook", req);
            case "/api/google/register": return register("google", req);
            case "/api/account-kit/register": return register("account-kit", req);
            case "/api/facebook/login": return login("facebook", "FacebookUserNotFoundException", req);
            case "/api/google/login": return login("google", "GoogleUserNotFoundException", req);
            case "/api/account-kit/login": return login("account-kit", "UserNotFoundException", req);
            case "/api/facebook/attach": return attach("facebook", req);
            case "/api/google/attach": return attach("google", req);
            case "/api/logout": return logout(req);
            case "/api/user/me": return me(req);
            case "/api/user/edit-user": return editUser(req);
            case "/api/user/upload-avatar": return uploadAvatar(req);
            case "/api/user/followers": return followers(req, true);
            case "/api/user/following": return followers(req, false);
            case "/api/user/follow": return follow(req, true);
            case "/api/user/unfollow": return follow(req, false);
            case "/api/user/top": return top(req);
            case "/api/activity/feed": return activity(req);
            case "/api/media/upload": return upload(req);
            case "/api/media/import": return importSource(req);
            case "/api/source/info": return sourceInfo(req);
            case "/api/media/check":
            case "/api/media/confirm": return waiting(req);
            case "/api/media/info": return mediaInfo(req);
            case "/api/media/delete": return deleteMedia(req);
            case "/api/media/abuse": return reportMedia(req);
            case "/api/media/recolor": return recolor(req);
            case "/api/media/feed": return feed(req, "feed");
            case "/api/media/popular-feed": return feed(req, "popular");
            case "/api/media/recent": return feed(req, "recent");
            case "/api/media/recolored-feed": return feed(req, "recolored");
            case "/api/media/user-media": return feed(req, "user");
            case "/api/like/like": return like(req, true);
            case "/api/like/unlike": return like(req, false);
            case "/api/like/likes": return likes(req);
            case "/api/comment/comments": return commentsOf(req);
            case "/api/comment/add": return addComment(req);
            case "/api/comment/delete": return deleteComment(req);
            case "/api/comment/abuse": return reportComment(req);
            case "/api/like-comment/like": return likeComment(req, true);
            case "/api/like-comment/unlike": return likeComment(req, false);
            case "/api/coins/deposit": return coins(req, 1);
            case "/api/coins/withdraw": return coins(req, -1);
            case "/api/referral/code": return referralCode(req);
            case "/api/referral/install/register": return registerReferral(req);
            case "/api/referral/install/list": return referralList(req);
            case "/api/referral/install/rewarded": return referralRewarded(req);
            default:
                if (path.startsWith("/api/user/follow/")) return followByName(req, path.substring("/api/user/follow/".length()));
                throw new Failure("NotFoundException", path);
        }
    }

    private JsonObject registerDevice() {
        String deviceId = id("device");
        devices.put(deviceId, "");
        JsonObject o = new JsonObject();
        String token = Integer.toHexString(deviceId.hashCode()) + "-" + deviceId;
        deviceTokens.put(token, deviceId);
        o.addProperty("deviceId", deviceId);
        o.addProperty("token", token);
        return o;
    }

    private JsonObject init(JsonObject req) {
        String deviceId = deviceOf(req);
        User me = users.get(devices.get(deviceId));
        JsonObject o = new JsonObject();
        o.addProperty("deviceType", String.valueOf(num(req, "deviceType")));
        o.add("currentUser", me == null ? JsonNull.INSTANCE : userJson(me, me));
        JsonObject facebook = new JsonObject();
        facebook.addProperty("attached", me != null && accounts.containsValue(me.userId));
        facebook.add("token", JsonNull.INSTANCE);
        o.add("facebook", facebook);
        JsonArray messages = new JsonArray();
        Set<String> read = readMessages.getOrDefault(deviceId, Set.of());
        for (JsonObject m : customMessages) if (!read.contains(m.get("id").getAsString())) messages.add(m);
        o.add("customMessages", messages);
        return o;
    }

    private JsonObject readMessage(JsonObject req) {
        boolean known = false;
        for (JsonObject m : customMessages) known |= m.get("id").getAsString().equals(str(req, "messageId"));
        boolean added = known && readMessages.computeIfAbsent(deviceOf(req), k -> new LinkedHashSet<>()).add(str(req, "messageId"));
        return success(added);
    }

    private JsonObject register(String provider, JsonObject req) {
        String deviceId = deviceOf(req);
        String key = provider + ":" + str(req, "token");
        User user = users.get(accounts.get(key));
        if (user == null) {
            user = new User();
            user.userId = id("user");
            user.name = provider + " user " + user.userId.substring(user.userId.indexOf('-') + 1);
            user.avatarColor = AVATAR_COLORS[users.size() % AVATAR_COLORS.length];
            users.put(user.userId, user);
            accounts.put(key, user.userId);
        }
        devices.put(deviceId, user.userId);
        return auth(user, key);
    }

    private JsonObject login(String provider, String notFound, JsonObject req) {
        String deviceId = deviceOf(req);
        String key = provider + ":" + str(req, "token");
        User user = users.get(accounts.get(key));
        if (user == null) throw new Failure(notFound, "no " + provider + " account for this token");
        devices.put(deviceId, user.userId);
        return auth(user, key);
    }

    /** Attaches the token's account to the device's user, or logs in as the account that has it. */
    private JsonObject attach(String provider, JsonObject req) {
        String key = provider + ":" + str(req, "token");
        User owner = users.get(accounts.get(key));
        if (owner != null) {
            devices.put(deviceOf(req), owner.userId);
            return auth(owner, key);
        }
        User me = currentUser(req);
        accounts.put(key, me.userId);
        return auth(me, key);
    }

    private JsonObject auth(User user, String key) {
        JsonObject o = new JsonObject();
        o.add("currentUser", userJson(user, user));
        o.addProperty("token", Integer.toHexString(key.hashCode()) + "-" + user.userId);
        return o;
    }

    private JsonObject logout(JsonObject req) {
        String deviceId = deviceOf(req);
        boolean was = !devices.get(deviceId).isEmpty();
        devices.put(deviceId, "");
        return success(was);
    }

    private JsonObject me(JsonObject req) {
        User me = currentUser(req);
        JsonObject o = new JsonObject();
        o.add("profile", userJson(me, me));
        return o;
    }

    private JsonObject editUser(JsonObject req) {
        User me = currentUser(req);
        JsonArray modified = new JsonArray();
        if (req.has("name") && !req.get("name").isJsonNull() && !str(req, "name").equals(me.name)) {
            me.name = str(req, "name");
            modified.add("name");
        }
        if (req.has("url") && !req.get("url").isJsonNull() && !str(req, "url").equals(me.url)) {
            me.url = str(req, "url");
            modified.add("url");
        }
        if (req.has("userDescription") && !req.get("userDescription").isJsonNull()
                && !str(req, "userDescription").equals(me.description)) {
            me.description = str(req, "userDescription");
            modified.add("userDescription");
        }
        if (req.has("avatarId") && !req.get("avatarId").isJsonNull()) {
            String avatar = str(req, "avatarId");
            String path = files.containsKey(avatar) ? baseUrl + "files/" + avatar : avatar;
            if (!path.equals(me.avatarPath)) {
                me.avatarPath = path;
                modified.add("avatarId");
            }
        }
        JsonObject o = new JsonObject();
        o.add("modifiedFields", modified);
        o.add("profile", userJson(me, me));
        return o;
    }

    private JsonObject uploadAvatar(JsonObject req) {
        currentUser(req);
        if (!req.has("_file")) throw new Failure("FileNotFoundException", "no file part");
        JsonObject o = new JsonObject();
        o.addProperty("avatarId", str(req, "_file"));
        return o;
    }

    private JsonObject followers(JsonObject req, boolean followers) {
        User viewer = viewer(req);
        User target = userOf(str(req, "userId"));
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (followers ? u.following.contains(target.userId) : target.following.contains(u.userId)) list.add(u);
        }
        return usersPage(list, viewer, req);
    }

    private JsonObject follow(JsonObject req, boolean follow) {
        User me = currentUser(req);
        User target = userOf(str(req, "toUserId"));
        if (target == me) throw new Failure("BadRequestException", "a user can't follow itself");
        boolean changed = follow ? me.following.add(target.userId) : me.following.remove(target.userId);
        if (changed && follow) notify(target.userId, me.userId, null, "user", me.name + " started following you");
        return success(changed);
    }

    /** Follows the user that goes by the given name (the app's own studio account). */
    private JsonObject followByName(JsonObject req, String name) {
        User me = currentUser(req);
        for (User u : users.values()) {
            if (name.equals(u.name) && u != me) return success(me.following.add(u.userId));
        }
        throw new Failure("UserNotFoundException", name);
    }

    /** Ranks the users by the likes that their media got in the period: weekly, monthly or overall. */
    private JsonObject top(JsonObject req) {
        User viewer = viewer(req);
        String period = str(req, "period");
        long since = "weekly".equals(period) ? now() - 7 * 86400L : "monthly".equals(period) ? now() - 30 * 86400L : 0;
        Map<String, Integer> score = new HashMap<>();
        for (User u : users.values()) score.put(u.userId, 0);
        for (Media m : media.values()) {
            if (m.createdTime >= since) score.merge(m.userId, m.likes.size(), Integer::sum);
        }
        List<User> ranked = new ArrayList<>(users.values());
        ranked.removeIf(u -> worksOf(u.userId).isEmpty());
        ranked.sort(Comparator.comparing((User u) -> -score.get(u.userId)));
        JsonObject o = usersPage(ranked, viewer, req);
        JsonArray list = new JsonArray();
        for (JsonElement u : o.getAsJsonArray("users")) {
            for (Media m : worksOf(u.getAsJsonObject().get("userId").getAsString())) list.add(mediaJson(m, viewer));
        }
        o.add("media", list);
        return o;
    }

    private JsonObject activity(JsonObject req) {
        User me = currentUser(req);
        List<Notification> mine = new ArrayList<>();
        for (int i = notifications.size() - 1; i >= 0; i--) {
            if (notifications.get(i).toUserId.equals(me.userId)) mine.add(notifications.get(i));
        }
        int offset = offset(req), count = count(req);
        List<Notification> page = mine.subList(Math.min(offset, mine.size()), Math.min(offset + count, mine.size()));
        JsonArray list = new JsonArray();
        Map<String, User> people = new LinkedHashMap<>();
        Map<String, Media> works = new LinkedHashMap<>();
        for (Notification n : page) {
            JsonObject o = new JsonObject();
            o.addProperty("text", n.text);
            o.addProperty("target", n.target);
            o.addProperty("userId", n.fromUserId);
            o.addProperty("mediaId", n.mediaId);
            o.addProperty("createdTime", n.createdTime);
            o.addProperty("createdTimeFormatted", formatted(n.createdTime));
            list.add(o);
            if (users.containsKey(n.fromUserId)) people.put(n.fromUserId, users.get(n.fromUserId));
            if (n.mediaId != null && media.containsKey(n.mediaId)) works.put(n.mediaId, media.get(n.mediaId));
        }
        JsonObject o = new JsonObject();
        o.add("notifications", list);
        o.add("users", usersJson(people.values(), me));
        o.add("media", mediaListJson(works.values(), me));
        pages(o, offset, count, mine.size());
        return o;
    }

    private JsonObject upload(JsonObject req) {
        User me = currentUser(req);
        if (!req.has("_file")) throw new Failure("FileNotFoundException", "no file part");
        Media m = new Media();
        m.mediaId = id("media");
        m.userId = me.userId;
        m.createdTime = now();
        m.thumbnailPath = baseUrl + "files/" + str(req, "_file");
        m.color = AVATAR_COLORS[media.size() % AVATAR_COLORS.length];
        boolean imported = req.has("imported") && req.get("imported").getAsBoolean();
        JsonObject item = new JsonObject();
        item.addProperty("mediaPath", m.thumbnailPath);
        JsonObject source = sources.get(str(req, "contentId"));
        item.addProperty("sourceUrl", source != null ? source.get("url").getAsString() : null);
        m.reference = new JsonObject();
        m.reference.addProperty("isImported", imported);
        m.reference.addProperty("isPremium", false);
        m.reference.addProperty("referenceId", str(req, "contentId"));
        m.reference.addProperty("type", str(req, "type"));
        m.reference.add("item", item);
        media.put(m.mediaId, m);
        JsonObject o = new JsonObject();
        o.addProperty("mediaId", m.mediaId);
        return o;
    }

    /** Keeps an imported image that later uploads name as their source. */
    private JsonObject importSource(JsonObject req) {
        currentUser(req);
        if (!req.has("_file")) throw new Failure("FileNotFoundException", "no file part");
        JsonObject source = new JsonObject();
        String id = id("source");
        source.addProperty("type", str(req, "type"));
        source.addProperty("url", baseUrl + "files/" + str(req, "_file"));
        sources.put(id, source);
        JsonObject o = new JsonObject();
        o.addProperty("mediaId", id);
        return o;
    }

    private JsonObject sourceInfo(JsonObject req) {
        viewer(req);
        String sourceId = str(req, "sourceId");
        int inspirations = 0;
        for (Media m : media.values()) {
            if (sourceId.equals(m.reference.get("referenceId").getAsString())) inspirations++;
        }
        JsonObject source = new JsonObject();
        source.addProperty("sourceId", sources.containsKey(sourceId) || inspirations > 0);
        source.addProperty("inspirations", inspirations);
        JsonObject o = new JsonObject();
        o.add("source", source);
        return o;
    }

    /** Uploads are ready at once: no waiting. */
    private JsonObject waiting(JsonObject req) {
        viewer(req);
        mediaOf(req);
        JsonObject o = new JsonObject();
        o.addProperty("waitingTimeout", 0);
        return o;
    }

    private JsonObject mediaInfo(JsonObject req) {
        User viewer = viewer(req);
        Media m = mediaOf(req);
        JsonObject o = new JsonObject();
        o.add("users", usersJson(List.of(users.get(m.userId)), viewer));
        o.add("media", mediaListJson(List.of(m), viewer));
        return o;
    }

    private JsonObject deleteMedia(JsonObject req) {
        User me = currentUser(req);
        Media m = mediaOf(req);
        if (!m.userId.equals(me.userId)) throw new Failure("AccessDeniedException", "not the author");
        media.remove(m.mediaId);
        comments.values().removeIf(c -> c.mediaId.equals(m.mediaId));
        notifications.removeIf(n -> m.mediaId.equals(n.mediaId));
        return success(true);
    }

    private JsonObject reportMedia(JsonObject req) {
        User viewer = viewer(req);
        Media m = mediaOf(req);
        m.reports.add(report(viewer, req));
        return success(true);
    }

    private JsonObject recolor(JsonObject req) {
        User me = currentUser(req);
        Media m = mediaOf(req);
        boolean added = m.recolors.add(me.userId);
        if (added && !m.userId.equals(me.userId)) notify(m.userId, me.userId, m.mediaId, "media", me.name + " recolored your artwork");
        return success(added);
    }

    private JsonObject feed(JsonObject req, String kind) {
        User viewer = viewer(req);
        List<Media> list = new ArrayList<>(media.values());
        Predicate<Media> keep = m -> true;
        if (kind.equals("feed")) {
            if (viewer == null) throw new Failure("UserNotLoggedInException", "log in to see your feed");
            keep = m -> viewer.following.contains(m.userId) || m.userId.equals(viewer.userId);
        } else if (kind.equals("user")) {
            String target = str(req, "targetUserId");
            keep = m -> m.userId.equals(target);
        } else if (kind.equals("recolored")) {
            String referenceId = str(req, "referenceId");
            keep = m -> referenceId.equals(m.reference.get("referenceId").getAsString())
                    && (!req.has("isImported") || req.get("isImported").getAsBoolean() == m.reference.get("isImported").getAsBoolean());
        }
        list.removeIf(keep.negate());
        list.sort(Comparator.comparingLong((Media m) -> -m.createdTime).thenComparing(m -> -seq(m.mediaId)));
        if (kind.equals("popular")) list.sort(Comparator.comparingInt((Media m) -> -m.likes.size()));
        int offset = offset(req), count = count(req);
        List<Media> page = list.subList(Math.min(offset, list.size()), Math.min(offset + count, list.size()));
        Map<String, User> people = new LinkedHashMap<>();
        for (Media m : page) people.put(m.userId, users.get(m.userId));
        JsonObject o = new JsonObject();
        o.add("users", usersJson(people.values(), viewer));
        o.add("media", mediaListJson(page, viewer));
        o.addProperty("hashSum", Integer.toHexString(list.hashCode()));
        pages(o, offset, count, list.size());
        return o;
    }

    private JsonObject like(JsonObject req, boolean like) {
        User me = currentUser(req);
        Media m = mediaOf(req);
        boolean changed = like ? m.likes.add(me.userId) : m.likes.remove(me.userId);
        if (changed && like && !m.userId.equals(me.userId)) notify(m.userId, me.userId, m.mediaId, "media", me.name + " liked your artwork");
        return success(changed);
    }

    private JsonObject likes(JsonObject req) {
        User viewer = viewer(req);
        List<User> list = new ArrayList<>();
        for (String userId : mediaOf(req).likes) list.add(users.get(userId));
        return usersPage(list, viewer, req);
    }

    private JsonObject commentsOf(JsonObject req) {
        User viewer = viewer(req);
        Media m = mediaOf(str(req, "objectId"));
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) if (c.mediaId.equals(m.mediaId)) list.add(c);
        int offset = offset(req), count = count(req);
        List<Comment> page = list.subList(Math.min(offset, list.size()), Math.min(offset + count, list.size()));
        JsonArray items = new JsonArray();
        Map<String, User> people = new LinkedHashMap<>();
        people.put(m.userId, users.get(m.userId));
        for (Comment c : page) {
            items.add(commentJson(c, m, viewer));
            people.put(c.userId, users.get(c.userId));
        }
        JsonObject o = new JsonObject();
        Comment first = null;
        for (Comment c : list) if (first == null && c.userId.equals(m.userId)) first = c;
        o.add("authorComment", first == null ? JsonNull.INSTANCE : commentJson(first, m, viewer));
        o.add("users", usersJson(people.values(), viewer));
        o.add("comments", items);
        pages(o, offset, count, list.size());
        return o;
    }

    private JsonObject addComment(JsonObject req) {
        User me = currentUser(req);
        Media m = mediaOf(str(req, "objectId"));
        String content = str(req, "content").trim();
        if (content.isEmpty()) throw new Failure("EmptyCommentException", "a comment needs text");
        Comment c = new Comment();
        c.commentId = id("comment");
        c.mediaId = m.mediaId;
        c.userId = me.userId;
        c.content = content;
        c.createdTime = now();
        comments.put(c.commentId, c);
        if (!m.userId.equals(me.userId)) notify(m.userId, me.userId, m.mediaId, "media", me.name + " commented: " + content);
        JsonObject o = new JsonObject();
        o.addProperty("commentId", c.commentId);
        return o;
    }

    private JsonObject deleteComment(JsonObject req) {
        User me = currentUser(req);
        Comment c = commentOf(req);
        if (!canDelete(c, media.get(c.mediaId), me)) throw new Failure("AccessDeniedException", "not yours to delete");
        comments.remove(c.commentId);
        return success(true);
    }

    private JsonObject reportComment(JsonObject req) {
        User viewer = viewer(req);
        commentOf(req).reports.add(report(viewer, req));
        return success(true);
    }

    private JsonObject likeComment(JsonObject req, boolean like) {
        User me = currentUser(req);
        Comment c = commentOf(req);
        return success(like ? c.likes.add(me.userId) : c.likes.remove(me.userId));
    }

    /** Deposits and withdrawals apply once per operation id; a withdrawal can't go below zero. */
    private JsonObject coins(JsonObject req, int sign) {
        User me = currentUser(req);
        int amount = num(req, "amount");
        if (amount < 0) throw new Failure("BadRequestException", "negative amount");
        if (operations.add(me.userId + ":" + str(req, "operationId"))) {
            if (sign < 0 && me.coins < amount) throw new Failure("NotEnoughCoinsException", "balance " + me.coins);
            me.coins += sign * amount;
        }
        JsonObject o = new JsonObject();
        o.addProperty("balance", me.coins);
        return o;
    }

    private JsonObject referralCode(JsonObject req) {
        User me = currentUser(req);
        if (me.referralCode == null) me.referralCode = Integer.toString(Math.abs(me.userId.hashCode()), 36).toUpperCase(Locale.ROOT);
        JsonObject o = new JsonObject();
        o.addProperty("code", me.referralCode);
        return o;
    }

    private JsonObject registerReferral(JsonObject req) {
        User me = currentUser(req);
        for (User u : users.values()) {
            if (u != me && u.referralCode != null && u.referralCode.equals(str(req, "referralCode"))) {
                return success(referredBy.putIfAbsent(me.userId, u.userId) == null);
            }
        }
        throw new Failure("ReferralCodeNotFoundException", str(req, "referralCode"));
    }

    /** The ids of the installs made with the user's code whose reward wasn't claimed yet. */
    private JsonObject referralList(JsonObject req) {
        User me = currentUser(req);
        JsonArray ids = new JsonArray();
        for (Map.Entry<String, String> e : referredBy.entrySet()) {
            if (e.getValue().equals(me.userId) && !me.referralRewarded.contains(e.getKey())) ids.add(e.getKey());
        }
        JsonObject o = new JsonObject();
        o.add("ids", ids);
        return o;
    }

    private JsonObject referralRewarded(JsonObject req) {
        User me = currentUser(req);
        int n = 0;
        if (req.has("rewardedIds") && req.get("rewardedIds").isJsonArray()) {
            for (JsonElement id : req.getAsJsonArray("rewardedIds")) {
                if (me.userId.equals(referredBy.get(id.getAsString())) && me.referralRewarded.add(id.getAsString())) n++;
            }
        }
        return success(n > 0);
    }

    // ---- helpers

    private String deviceOf(JsonObject req) {
        String deviceId = str(req, "deviceId");
        if (!devices.containsKey(deviceId)) throw new Failure("DeviceTokenNotFoundException", "unknown device " + deviceId);
        return deviceId;
    }

    /** The device's user, or null before login. */
    private User viewer(JsonObject req) {
        return users.get(devices.get(deviceOf(req)));
    }

    private User currentUser(JsonObject req) {
        User me = req == null ? null : viewer(req);
        if (me == null) throw new Failure("UserNotLoggedInException", "log in first");
        return me;
    }

    private User userOf(String userId) {
        User u = users.get(userId);
        if (u == null) throw new Failure("UserNotFoundException", "no user " + userId);
        return u;
    }

    private Media mediaOf(JsonObject req) {
        return mediaOf(str(req, "mediaId"));
    }

    private Media mediaOf(String mediaId) {
        Media m = media.get(mediaId);
        if (m == null) throw new Failure("MediaNotFoundException", "no media " + mediaId);
        return m;
    }

    private List<Media> worksOf(String userId) {
        List<Media> list = new ArrayList<>();
        for (Media m : media.values()) if (m.userId.equals(userId)) list.add(m);
        return list;
    }

    private Comment commentOf(JsonObject req) {
        Comment c = comments.get(str(req, "commentId"));
        if (c == null) throw new Failure("CommentNotFoundException", "no comment " + str(req, "commentId"));
        return c;
    }

    /** The author of a comment, or of the artwork under it, may delete it. */
    private static boolean canDelete(Comment c, Media m, User viewer) {
        return viewer != null && (c.userId.equals(viewer.userId) || m.userId.equals(viewer.userId));
    }

    private JsonObject report(User viewer, JsonObject req) {
        JsonObject r = new JsonObject();
        r.addProperty("userId", viewer == null ? null : viewer.userId);
        r.addProperty("deviceId", str(req, "deviceId"));
        r.addProperty("category", str(req, "category"));
        r.addProperty("comment", str(req, "comment"));
        return r;
    }

    private void notify(String toUserId, String fromUserId, String mediaId, String target, String text) {
        Notification n = new Notification();
        n.toUserId = toUserId;
        n.fromUserId = fromUserId;
        n.mediaId = mediaId;
        n.target = target;
        n.text = text;
        n.createdTime = now();
        notifications.add(n);
    }

    private JsonObject usersPage(List<User> list, User viewer, JsonObject req) {
        int offset = offset(req), count = count(req);
        JsonObject o = new JsonObject();
        o.add("users", usersJson(list.subList(Math.min(offset, list.size()), Math.min(offset + count, list.size())), viewer));
        pages(o, offset, count, list.size());
        return o;
    }

    /** Pages are offsets in text; the first page is "" and has no previous page. */
    private static void pages(JsonObject o, int offset, int count, int size) {
        o.addProperty("prevPage", offset > 0 ? String.valueOf(Math.max(0, offset - count)) : null);
        o.addProperty("nextPage", offset + count < size ? String.valueOf(offset + count) : null);
        o.addProperty("itemsLeft", Math.max(0, size - offset - count));
    }

    private static int offset(JsonObject req) {
        String page = str(req, "page");
        return page == null || page.isEmpty() ? 0 : Integer.parseInt(page);
    }

    private static int count(JsonObject req) {
        int count = num(req, "count");
        return count > 0 ? count : DEFAULT_COUNT;
    }

    private JsonArray usersJson(Iterable<User> list, User viewer) {
        JsonArray a = new JsonArray();
        for (User u : list) a.add(userJson(u, viewer));
        return a;
    }

    private JsonObject userJson(User u, User viewer) {
        int likes = 0, recolors = 0, commentCount = 0, followers = 0;
        List<Media> own = worksOf(u.userId);
        for (Media m : own) {
            likes += m.likes.size();
            recolors += m.recolors.size();
        }
        for (Comment c : comments.values()) if (c.userId.equals(u.userId)) commentCount++;
        for (User other : users.values()) if (other.following.contains(u.userId)) followers++;
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("name", u.name);
        o.addProperty("mediaCount", own.size());
        o.addProperty("followingCount", u.following.size());
        o.addProperty("followersCount", followers);
        o.addProperty("totalRecolorsCount", recolors);
        o.addProperty("totalLikesCount", likes);
        o.addProperty("totalCommentsCount", commentCount);
        o.addProperty("userDescription", u.description);
        o.addProperty("url", u.url);
        o.addProperty("avatarColor", u.avatarColor);
        o.addProperty("avatarPath", u.avatarPath);
        o.addProperty("youFollow", viewer != null && viewer.following.contains(u.userId));
        o.addProperty("coins", u == viewer ? u.coins : 0);
        return o;
    }

    private JsonArray mediaListJson(Iterable<Media> list, User viewer) {
        JsonArray a = new JsonArray();
        for (Media m : list) a.add(mediaJson(m, viewer));
        return a;
    }

    private JsonObject mediaJson(Media m, User viewer) {
        int inspirations = 0;
        long commentCount = 0;
        for (Media other : media.values()) {
            if (other != m && m.mediaId.equals(other.reference.get("referenceId").getAsString())) inspirations++;
        }
        for (Comment c : comments.values()) if (c.mediaId.equals(m.mediaId)) commentCount++;
        JsonObject o = new JsonObject();
        o.addProperty("mediaId", m.mediaId);
        o.addProperty("userId", m.userId);
        o.addProperty("createdAt", m.createdTime);
        o.addProperty("thumbnailPath", m.thumbnailPath);
        o.addProperty("color", m.color);
        o.add("reference", m.reference);
        o.addProperty("createdTime", m.createdTime);
        o.addProperty("createdTimeFormatted", formatted(m.createdTime));
        o.addProperty("inspirations", inspirations);
        o.addProperty("isRecoloredByYou", viewer != null && m.recolors.contains(viewer.userId));
        o.addProperty("recolors", m.recolors.size());
        o.addProperty("isLikedByYou", viewer != null && m.likes.contains(viewer.userId));
        o.addProperty("likes", m.likes.size());
        o.addProperty("comments", commentCount);
        return o;
    }

    private JsonObject commentJson(Comment c, Media m, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("commentId", c.commentId);
        o.addProperty("userId", c.userId);
        o.addProperty("objectId", c.mediaId);
        o.addProperty("content", c.content);
        o.addProperty("createdTime", c.createdTime);
        o.addProperty("createdTimeFormatted", formatted(c.createdTime));
        o.addProperty("canDelete", canDelete(c, m, viewer));
        o.addProperty("likes", c.likes.size());
        o.addProperty("isLikedByYou", viewer != null && c.likes.contains(viewer.userId));
        return o;
    }

    private static JsonObject success(boolean done) {
        JsonObject o = new JsonObject();
        o.addProperty("success", done ? 1 : 0);
        return o;
    }

    private String id(String kind) {
        return kind + "-" + nextId++;
    }

    private static int seq(String id) {
        return Integer.parseInt(id.substring(id.lastIndexOf('-') + 1));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static String formatted(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(seconds * 1000L));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
