// Part of the stand-in for the app's API server: HTTP front, request decoding and routing.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Answers the app's API paths over a small catalogue. A path is accepted with or without the
 * /api/, /eapi/ or /weapi/ prefix; parameters come from the query, a form body, a JSON body and,
 * for /eapi/ calls, the "params" form field (see {@link #decodeParams}).
 */
public final class ApiServer {
    /** A route's answer: a JSON body, or raw bytes. */
    public record Raw(String type, byte[] body) {}

    private static final Pattern REPORT = Pattern.compile(
            "(^|/)(clientlog|statistic|apm|bilog|log|logs|weblog|deviceinfo|moyi|monitor|feedback|ad)(/|$)"
                    + "|upload|report|submit|exposure|collect/data|/track");

    private final HttpServer http;
    private PlainPort plain;
    final Catalogue cat;
    final AccountApi.Sessions sessions = new AccountApi.Sessions();
    final HintsApi hints;
    final ClientConfigApi configs;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Map<String, Integer> hits = new java.util.concurrent.ConcurrentHashMap<>();

    private ApiServer(HttpServer http) {
        this.http = http;
        this.cat = Catalogue.load();
        ContentApi.register(this);
        SearchApi.register(this);
        AccountApi.register(this);
        MyMusicApi.register(this);
        JobsAApi.register(this);
        JobsBApi.register(this);
        JobsCApi.register(this);
        RelayApi.register(this);
        HotelApi.register(this);
        LooksApi.register(this);
        hints = HintsApi.register(this);
        SongLikeApi.register(this);
        VideoSquareApi.register(this);
        VideoApi.register(this);
        EffectCardApi.register(this);
        CashierApi.register(this);
        MaterialApi.register(this);
        configs = ClientConfigApi.register(this);
        UserApi.register(this);
        SongApi.register(this);
        ProgramApi.register(this);
        RadioApi.register(this);
        SignInPageApi.register(this);
        DolbyApi.register(this);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
    }

    public static ApiServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            ApiServer server = new ApiServer(http);
            http.start();
            server.plain = PlainPort.open(port, http.getAddress().getPort());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("api-server cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return plain.port();
    }

    /** How many requests the server has had for a path (written without /api/ prefix). */
    public int hits(String path) {
        return hits.getOrDefault(normalize(path), 0);
    }

    public void stop() {
        plain.close();
        http.stop(0);
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("api-server listening on http://127.0.0.1:" + server.port());
    }

    /** Registers one handler under several paths (written without /api/ prefix). */
    void on(Function<Req, Object> handler, String... paths) {
        for (String p : paths) {
            routes.put(normalize(p), handler);
        }
    }

    static String normalize(String path) {
        String p = path.replaceAll("/+", "/");
        p = p.replaceFirst("^/?(api|eapi|weapi)/", "/");
        p = p.replaceAll("^/|/$", "");
        return p;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            Req req = new Req(this, normalize(URLDecoder.decode(rawPath, StandardCharsets.UTF_8)), ex.getRequestHeaders().getFirst("Host"),
                    ex.getRequestHeaders().getFirst("Cookie"));
            req.addQuery(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8);
            if (ctype.contains("json") && text.trim().startsWith("{")) {
                req.addJson(JsonParser.parseString(text).getAsJsonObject());
            } else if (!text.isEmpty()) {
                req.addQuery(text);
            }
            if (req.p.containsKey("params") && rawPath.contains("eapi/")) {
                JsonObject decoded = decodeParams(req.p.remove("params"));
                if (decoded != null) {
                    req.addJson(decoded);
                }
            }
            req.range = ex.getRequestHeaders().getFirst("Range");
            Object result = dispatch(req);
            EventsApi.issueRefreshToken(req);
            req.headers.forEach(ex.getResponseHeaders()::set);
            for (String c : req.setCookies) {
                ex.getResponseHeaders().add("Set-Cookie", c);
            }
            if (result instanceof Raw raw) {
                sendRaw(ex, req.range, raw);
            } else {
                byte[] out = result.toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] out = J.err(500, "stand-in server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    /** Runs one request; also used for each child of a batch call. */
    Object dispatch(Req req) {
        hits.merge(req.path, 1, Integer::sum);
        if (req.path.equals("batch")) {
            return batch(req);
        }
        Function<Req, Object> handler = routes.get(req.path);
        if (handler == null) {
            int slash = req.path.lastIndexOf('/');
            // media and image paths end in a file name: stub/media/song/1001.wav
            handler = slash > 0 ? routes.get(req.path.substring(0, slash) + "/*") : null;
        }
        if (handler != null) {
            return handler.apply(req);
        }
        if (REPORT.matcher(req.path).find()) {
            return J.ok();
        }
        System.err.println("api-server: no route for " + req.path);
        return J.err(404, "not served by the stand-in server: " + req.path);
    }

    /** POST batch: each form field "/api/x" carries that child's params as JSON text. */
    private JsonObject batch(Req req) {
        JsonObject out = J.ok();
        for (Map.Entry<String, String> e : new ArrayList<>(req.p.entrySet())) {
            if (!e.getKey().startsWith("/api/")) {
                continue;
            }
            Req child = req.child(normalize(e.getKey()));
            String v = e.getValue();
            if (v != null && v.trim().startsWith("{")) {
                child.addJson(JsonParser.parseString(v).getAsJsonObject());
            }
            Object r = dispatch(child);
            out.add(e.getKey(), r instanceof JsonObject o ? o : J.err(400, "not json"));
            req.setCookies.addAll(child.setCookies);
        }
        return out;
    }

    /**
     * The /eapi/ form field "params" holds the request's parameters as a JSON object. It is
     * read as plain JSON text, or as hex or Base64 of text that contains that JSON object (for
     * example the API path, a separator and the JSON). Anything else is ignored.
     */
    static JsonObject decodeParams(String v) {
        if (v == null) {
            return null;
        }
        String s = v.trim();
        if (!s.startsWith("{")) {
            byte[] bytes = null;
            if (s.matches("(?i)([0-9a-f]{2})+")) {
                bytes = new byte[s.length() / 2];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
                }
            } else {
                try {
                    bytes = Base64.getDecoder().decode(s);
                } catch (IllegalArgumentException ignored) {
                    return null;
                }
            }
            s = new String(bytes, StandardCharsets.UTF_8);
        }
        int a = s.indexOf('{');
        int b = s.lastIndexOf('}');
        if (a < 0 || b < a) {
            return null;
        }
        try {
            return JsonParser.parseString(s.substring(a, b + 1)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void sendRaw(HttpExchange ex, String range, Raw raw) throws IOException {
        byte[] b = raw.body();
        int from = 0;
        int to = b.length - 1;
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            from = se[0].isEmpty() ? 0 : Math.min(Integer.parseInt(se[0]), b.length);
            if (se.length > 1 && !se[1].isEmpty()) {
                to = Math.min(Integer.parseInt(se[1]), b.length - 1);
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        ex.getResponseHeaders().set("Content-Type", raw.type());
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int len = Math.max(0, to - from + 1);
        ex.sendResponseHeaders(status, len == 0 ? -1 : len);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b, from, len);
        }
    }

    /** One decoded request. */
    static final class Req {
        final ApiServer server;
        final String path;
        final String host;
        final String cookieHeader;
        final Map<String, String> p = new LinkedHashMap<>();
        final List<String> setCookies = new ArrayList<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        String range;

        Req(ApiServer server, String path, String host, String cookieHeader) {
            this.server = server;
            this.path = path;
            this.host = host == null ? "127.0.0.1:" + server.port() : host;
            this.cookieHeader = cookieHeader;
        }

        Req child(String childPath) {
            return new Req(server, childPath, host, cookieHeader);
        }

        void addQuery(String q) {
            if (q == null) {
                return;
            }
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        void addJson(JsonObject o) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }

        /** http://host:port of this server, as the client addressed it. */
        String base() {
            return "http://" + host;
        }

        String str(String k, String def) {
            String v = p.get(k);
            return v == null || v.isEmpty() || v.equals("null") ? def : v;
        }

        long num(String k, long def) {
            try {
                return Long.parseLong(str(k, "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        JsonElement json(String k) {
            String v = str(k, null);
            if (v == null) {
                return null;
            }
            try {
                return JsonParser.parseString(v);
            } catch (RuntimeException e) {
                return null;
            }
        }

        String cookie(String name) {
            if (cookieHeader != null) {
                for (String part : cookieHeader.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
            // release builds also copy the cookies into the params' "header" object
            JsonElement h = json("header");
            if (h != null && h.isJsonObject() && h.getAsJsonObject().has(name)) {
                return h.getAsJsonObject().get(name).getAsString();
            }
            return null;
        }

        /** The logged-in catalogue user (from the MUSIC_U cookie), or null. */
        JsonObject user() {
            Long id = server.sessions.userOf(cookie("MUSIC_U"));
            return id == null ? null : server.cat.user(id);
        }
    }
}
