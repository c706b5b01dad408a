// Stand-in for the app's backend (POST {base}api/index.php, JSON body with "action"): serves its
// own data files (stubs/appserver/data/) on 127.0.0.1 for tests and manual runs.
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppServer {
    public static final int PAGE_SIZE = 4;
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private final JsonArray articles;
    private final JsonArray configs;
    private final String appVersion;
    private final List<String> actions = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    private AppServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.articles = readJson("articles.json").getAsJsonArray();
        this.configs = readJson("configs.json").getAsJsonArray();
        this.appVersion = readJson("app.json").getAsJsonObject().get("app_version").getAsString();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "appserver-worker");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. Data dir: -Dappserver.data. */
    public static AppServer start(int port) {
        Path dir = Paths.get(System.getProperty("appserver.data", "stubs/appserver/data"));
        try {
            AppServer s = new AppServer(port, dir);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The "action" of every POST to api/index.php, in arrival order (null when it had none). */
    public List<String> actions() {
        return actions;
    }

    /** Accepted report_bugs requests, each with keys subject, device and bugs. */
    public List<Map<String, String>> reports() {
        return reports;
    }

    private JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            respond(ex);
        } catch (RuntimeException e) {
            send(ex, 500, TEXT, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void respond(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod()) || !"/api/index.php".equals(ex.getRequestURI().getPath())) {
            send(ex, 404, TEXT, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject req = parseBody(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String action = str(req, "action");
        actions.add(action);
        if ("download_config".equals(action)) {
            byte[] file = configFile(str(req, "download_path"));
            if (file == null) {
                send(ex, 404, TEXT, "file not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/octet-stream", file);
            }
            return;
        }
        JsonObject body = new JsonObject();
        switch (action == null ? "" : action) {
            case "get_article" -> reply(body, "success", articles.deepCopy());
            case "get_app_version" -> reply(body, "success", GSON.toJsonTree(List.of(Map.of("app_version", appVersion))));
            case "getconfig" -> reply(body, "success", configPage(req.get("page")));
            case "report_bugs" -> reportBugs(req, body);
            default -> body.addProperty("message", "unknown action");
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject parseBody(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static void reply(JsonObject body, String message, JsonElement data) {
        body.addProperty("message", message);
        body.add("data", data);
    }

    /** Page is 1-based (missing means 1); a page below 1 or past the end is an empty list. */
    private JsonArray configPage(JsonElement pageEl) {
        int page;
        try {
            page = pageEl == null || pageEl.isJsonNull() ? 1 : pageEl.getAsInt();
        } catch (RuntimeException e) {
            page = 0;
        }
        JsonArray out = new JsonArray();
        if (page < 1 || page > configs.size()) {
            return out;
        }
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, configs.size()); i++) {
            out.add(configs.get(i).deepCopy());
        }
        return out;
    }

    /** The bytes under data/files/ at the URL's path, or null when absent or outside that folder. */
    private byte[] configFile(String downloadPath) throws IOException {
        String path;
        try {
            path = downloadPath == null ? "" : Objects.requireNonNullElse(URI.create(downloadPath).getPath(), "");
        } catch (IllegalArgumentException e) {
            path = "";
        }
        Path root = dataDir.resolve("files").toAbsolutePath().normalize();
        Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            return null;
        }
        return Files.readAllBytes(file);
    }

    private void reportBugs(JsonObject req, JsonObject body) {
        String subject = str(req, "subject");
        String device = str(req, "device");
        String bugs = str(req, "bugs");
        JsonObject data = new JsonObject();
        if (bugs == null || bugs.isEmpty()) {
            data.add("error", GSON.toJsonTree(List.of("bugs is required")));
            reply(body, "error", data);
            return;
        }
        Map<String, String> report = new LinkedHashMap<>();
        report.put("subject", subject);
        report.put("device", device);
        report.put("bugs", bugs);
        reports.add(Collections.unmodifiableMap(report));
        data.addProperty("subject", subject);
        data.addProperty("device_name", device);
        data.addProperty("bugs_name", bugs);
        reply(body, "success", data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server until killed: port from args[0], default 8080. */
    public static void main(String[] args) {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }
}
