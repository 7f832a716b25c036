// Stand-in for the game platform's HTTP backend, kept in memory, for tests and the example.
// It listens on loopback, checks each request's sign against the game's secret and answers every
// path the SDK calls with {"status", "message", "data"} computed from what it holds.
package com.example.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

public final class BackendServer {

    /** The game's settings, given when the server starts. */
    public static final class Settings {
        public String appKey = "test-app-key";
        public String secret = "test-secret";
        public Map<String, String> inAppEvents = new LinkedHashMap<>(Map.of("activate", "tok-activate"));
        public List<String> oauthProviders = new ArrayList<>(List.of("facebook", "google"));
        public int defaultLoginPlaynow = 0;
        public String gameEventUrl = "";
        public String gameSupportUrl = "";
        public String eulaUrl = "";
        public String storeUrl = "";
        public String feedbackUrl = "";
        public int feedbackType = 0;
    }

    private static final String EXPIRED = "Login expired, please log in again";
    private static final String TAKEN = "Name or email already taken";

    private static final class User {
        final String id;
        String name;
        String email;
        String password;
        int isPlaynow;
        final List<String> providers = new ArrayList<>();

        User(String id, String name, String email, String password, int isPlaynow) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.password = password;
            this.isPlaynow = isPlaynow;
        }
    }

    /** An answer: status, message and data. */
    private record Reply(int status, String message, Object data) {
    }

    private final Settings settings;
    private final HttpServer http;
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>(); // device_id param -> fields
    private final Map<String, String> deviceServerIds = new LinkedHashMap<>();      // device_id param -> "dev-N"
    private String lastDevice;
    private final List<String> events = new ArrayList<>();
    private final List<Map<String, String>> roles = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();                  // user id -> user
    private final Map<String, String> tokens = new LinkedHashMap<>();               // current token -> user id
    private final Map<String, String> guests = new LinkedHashMap<>();               // device id -> user id
    private final Map<String, String> socialLinks = new LinkedHashMap<>();          // provider + "\n" + open_id -> user id
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();  // game_order_id -> order
    private int nextUserId = 10001;

    private BackendServer(Settings settings) throws IOException {
        this.settings = settings;
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.http.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static BackendServer start(Settings s) {
        try {
            BackendServer server = new BackendServer(s);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Backend stand-in could not start", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- inspection, for tests ----

    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<Map<String, String>> roles() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> r : roles) copy.add(new LinkedHashMap<>(r));
        return copy;
    }

    public synchronized Map<String, String> device() {
        return lastDevice == null ? new LinkedHashMap<>() : new LinkedHashMap<>(devices.get(lastDevice));
    }

    public synchronized Map<String, String> order(String gameOrderId) {
        Map<String, String> o = orders.get(gameOrderId);
        return o == null ? null : new LinkedHashMap<>(o);
    }

    public synchronized Map<String, Object> user(String name) {
        User u = findByNameOrEmail(name, false);
        if (u == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", u.name);
        m.put("email", u.email);
        m.put("password", u.password);
        m.put("is_playnow", u.isPlaynow);
        m.put("providers", new ArrayList<>(u.providers));
        return m;
    }

    public synchronized int userCount() {
        return users.size();
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String raw = "POST".equals(method)
                    ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : ex.getRequestURI().getRawQuery();
            Map<String, String> p = parse(raw);
            Reply reply;
            if (!p.containsKey("sign") || !p.get("sign").equals(sign(p, settings.secret))) {
                reply = refuse("Bad sign");
            } else if (!settings.appKey.equals(p.get("app_key"))) {
                reply = refuse("Unknown app");
            } else {
                reply = route(method, path, p);
            }
            if (reply == null) {
                send(ex, 404, new Reply(0, "Not found", null));
            } else {
                send(ex, 200, reply);
            }
        } catch (RuntimeException e) {
            send(ex, 500, new Reply(0, "Server error: " + e, null));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int code, Reply r) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", r.status());
        body.put("message", r.message());
        body.put("data", r.data());
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> p = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return p;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    /** The same sign the SDK computes: sorted key=encoded value pairs, then the secret, MD5 in lowercase hex. */
    static String sign(Map<String, String> p, String secret) {
        StringBuilder sb = new StringBuilder();
        for (String k : new TreeSet<>(p.keySet())) {
            if (k.equals("sign")) continue;
            sb.append(k).append('=')
                    .append(URLEncoder.encode(p.get(k), StandardCharsets.UTF_8).replaceAll("\\+", "%20"));
        }
        sb.append(secret);
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply route(String method, String path, Map<String, String> p) {
        String[] seg = path.split("/");
        boolean post = method.equals("POST");
        if (post && path.equals("devices")) return registerDevice(p);
        if (post && path.equals("events")) {
            events.add(p.getOrDefault("name", ""));
            return ok("ok", null);
        }
        if (post && (path.equals("roles") || (seg.length == 2 && seg[0].equals("roles")))) {
            Map<String, String> role = new LinkedHashMap<>(p);
            role.put("path", path);
            roles.add(role);
            return ok("ok", null);
        }
        if (post && path.equals("auth/guest-login")) return guestLogin(p);
        if (post && path.equals("auth/login")) return login(p);
        if (post && path.equals("users")) return register(p);
        if (post && path.equals("auth/social-login")) return socialLogin(p);
        if (post && path.equals("auth/refresh-token")) return refresh(p);
        if (post && path.equals("users/forgot-password")) {
            String email = p.getOrDefault("email", "");
            User u = email.isEmpty() ? null : findByNameOrEmail(email, true);
            return u != null && email.equals(u.email) ? ok("Reset link sent to " + email, null) : refuse("Unknown email");
        }
        if (path.equals("users/me")) {
            User u = userOf(p);
            if (method.equals("GET")) return u == null ? refuse(EXPIRED) : ok("ok", Map.of("user", profile(u)));
            if (post) return u == null ? refuse(EXPIRED) : updateMe(u, p);
            if (method.equals("DELETE")) return u == null ? refuse(EXPIRED) : deleteUser(u);
            return null;
        }
        if (post && seg.length == 4 && path.startsWith("users/me/connect/")) return connect(seg[3], p);
        if (post && path.equals("users/me/bind-official")) return bindOfficial(p);
        if (post && path.equals("transactions")) return newOrder(p);
        if (post && seg.length == 2 && seg[0].equals("transactions")) return payOrder(seg[1], p);
        return null;
    }

    // ---- devices ----

    private Reply registerDevice(Map<String, String> p) {
        String key = p.getOrDefault("device_id", "null");
        Map<String, String> fields = devices.computeIfAbsent(key, k -> new LinkedHashMap<>());
        p.forEach((k, v) -> {
            if (!k.equals("sign")) fields.put(k, v);
        });
        String serverId = deviceServerIds.computeIfAbsent(key, k -> "dev-" + (deviceServerIds.size() + 1));
        lastDevice = key;

        List<Map<String, String>> inApp = new ArrayList<>();
        settings.inAppEvents.forEach((name, token) -> {
            Map<String, String> e = new LinkedHashMap<>();
            e.put("name", name);
            e.put("token", token);
            inApp.add(e);
        });
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("default_login_playnow", settings.defaultLoginPlaynow);
        game.put("game_event_url", settings.gameEventUrl);
        game.put("game_support_url", settings.gameSupportUrl);
        game.put("eula_url", settings.eulaUrl);
        game.put("store_url", settings.storeUrl);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("device_id", serverId);
        data.put("in_app_events", inApp);
        data.put("oauth_providers", new ArrayList<>(settings.oauthProviders));
        data.put("game", game);
        return ok("ok", data);
    }

    // ---- logins ----

    private Reply guestLogin(Map<String, String> p) {
        String device = p.getOrDefault("device_id", "null");
        User u = users.get(guests.get(device));
        if (u == null) {
            u = newUser(null, "", "", 1);
            guests.put(device, u.id);
        }
        return ok("ok", loginData(u));
    }

    private Reply login(Map<String, String> p) {
        User u = findByNameOrEmail(p.getOrDefault("name", ""), true);
        if (u == null || u.password.isEmpty() || !u.password.equals(p.getOrDefault("password", ""))) {
            return refuse("Wrong account or password");
        }
        return ok("ok", loginData(u));
    }

    private Reply register(Map<String, String> p) {
        String name = p.getOrDefault("name", "");
        String email = p.getOrDefault("email", "");
        if (taken(name, null) || taken(email, null)) return refuse(TAKEN);
        User u = newUser(name, email, p.getOrDefault("password", ""), 0);
        return ok("ok", loginData(u));
    }

    private Reply socialLogin(Map<String, String> p) {
        String provider = p.getOrDefault("provider", "");
        String link = provider + "\n" + p.getOrDefault("open_id", "");
        User u = users.get(socialLinks.get(link));
        if (u == null) {
            u = newUser(provider + "_" + nextUserId, "", "", 0);
            u.providers.add(provider);
            socialLinks.put(link, u.id);
        }
        return ok("ok", loginData(u));
    }

    private Reply refresh(Map<String, String> p) {
        User u = userOf(p);
        if (u == null) return refuse(EXPIRED);
        tokens.remove(p.get("access_token"));
        return ok("ok", loginData(u));
    }

    // ---- the logged-in user ----

    private Reply updateMe(User u, Map<String, String> p) {
        if (p.containsKey("current_password")) {
            if (!u.password.equals(p.get("current_password"))) return refuse("Current password is wrong");
            u.password = p.getOrDefault("password", "");
            return ok("Password changed", null);
        }
        String name = p.getOrDefault("name", "");
        String email = p.getOrDefault("email", "");
        if (taken(name, u) || taken(email, u)) return refuse(TAKEN);
        if (!name.isEmpty()) u.name = name;
        if (!email.isEmpty()) u.email = email;
        return ok("Profile updated", null);
    }

    private Reply deleteUser(User u) {
        users.remove(u.id);
        tokens.values().removeIf(u.id::equals);
        guests.values().removeIf(u.id::equals);
        socialLinks.values().removeIf(u.id::equals);
        return ok("Account deleted", null);
    }

    private Reply connect(String provider, Map<String, String> p) {
        User u = userOf(p);
        if (u == null) return refuse(EXPIRED);
        String link = provider + "\n" + p.getOrDefault("open_id", "");
        String owner = socialLinks.get(link);
        if (owner != null && !owner.equals(u.id)) return refuse("Already linked to another account");
        socialLinks.put(link, u.id);
        if (!u.providers.contains(provider)) u.providers.add(provider);
        return ok("Account linked", null);
    }

    private Reply bindOfficial(Map<String, String> p) {
        User u = userOf(p);
        if (u == null) return refuse(EXPIRED);
        String username = p.getOrDefault("username", "");
        if (username.isEmpty() || taken(username, u)) return refuse(TAKEN);
        if (username.contains("@")) u.email = username;
        else u.name = username;
        u.password = p.getOrDefault("password", "");
        u.isPlaynow = 0;
        return ok("Account bound", null);
    }

    // ---- orders ----

    private Reply newOrder(Map<String, String> p) {
        String id = p.getOrDefault("game_order_id", "");
        Map<String, String> order = new LinkedHashMap<>(p);
        order.remove("sign");
        order.put("state", "open");
        order.put("purchase_token", "");
        orders.put(id, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("game_order_id", id);
        data.put("feedback_url", settings.feedbackUrl);
        data.put("feedback_type", settings.feedbackType);
        return ok("ok", data);
    }

    private Reply payOrder(String id, Map<String, String> p) {
        Map<String, String> order = orders.get(id);
        if (order == null) return refuse("Unknown order");
        String status = p.getOrDefault("status", "");
        if (status.equals("5")) {
            order.put("state", "paid");
            for (String k : List.of("purchase_token", "order_id", "amount", "currency")) {
                order.put(k, p.getOrDefault(k, ""));
            }
        } else if (status.equals("4")) {
            order.put("state", "cancelled");
        }
        return ok("ok", null);
    }

    // ---- helpers ----

    private User newUser(String name, String email, String password, int isPlaynow) {
        String id = String.valueOf(nextUserId++);
        User u = new User(id, name == null ? "Guest" + id : name, email, password, isPlaynow);
        users.put(id, u);
        return u;
    }

    /** Finds a user by name, or also by email when byEmail is set. */
    private User findByNameOrEmail(String s, boolean byEmail) {
        if (s == null || s.isEmpty()) return null;
        for (User u : users.values()) {
            if (s.equals(u.name) || (byEmail && s.equals(u.email))) return u;
        }
        return null;
    }

    /** True when a non-empty name or email is used by a user other than self. */
    private boolean taken(String s, User self) {
        User other = findByNameOrEmail(s, true);
        return other != null && other != self;
    }

    private User userOf(Map<String, String> p) {
        String id = tokens.get(p.getOrDefault("access_token", ""));
        return id == null ? null : users.get(id);
    }

    private Map<String, Object> loginData(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_id", u.id);
        d.put("access_token", token);
        d.put("name", u.name);
        d.put("username", u.name);
        d.put("email", u.email);
        return d;
    }

    private static Map<String, Object> profile(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.id);
        m.put("name", u.name);
        m.put("username", u.name);
        m.put("email", u.email);
        m.put("is_playnow", u.isPlaynow);
        return m;
    }

    private static Reply ok(String message, Object data) {
        return new Reply(1, message, data);
    }

    private static Reply refuse(String message) {
        return new Reply(0, message, null);
    }
}
