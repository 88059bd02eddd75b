// Stand-in for the app's own backend server (not available here): a small working replacement
// on this machine that serves the endpoints the app calls, from the data file stubs/server-data.json
// and the database files the build makes. Start it with `java ... stubserver.StandInServer [port]`,
// or in-process with StandInServer.start(port).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    public static final int DEFAULT_PORT = 8780;

    private static StandInServer running;

    private final Gson gson = new Gson();
    /** The data file's content; tests may change it while the server runs. */
    public final JsonObject data;
    private final File databaseFolder;
    private final HttpServer server;
    /** Push registrations as received, one map of query values each. */
    public final List<Map<String, String>> pushRegistrations = new ArrayList<>();

    public StandInServer(int port, File dataFile, File databaseFolder) throws IOException {
        this.data = gson.fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), JsonObject.class);
        this.databaseFolder = databaseFolder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server of this process on the port, once; later calls return the same one. */
    public static synchronized StandInServer start(int port) throws IOException {
        if (running == null) {
            running = new StandInServer(port, new File("stubs/server-data.json"), new File("target/assets"));
            running.server.start();
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in server on http://127.0.0.1:" + running.server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/lol/api_v2/database/")) {
                File file = new File(databaseFolder, path.substring(path.lastIndexOf('/') + 1));
                if (file.isFile()) {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                    return;
                }
            }
            Object content = route(path, query);
            if (content != null) {
                sendJson(exchange, 200, reply(0, content));
                return;
            }
            sendError(exchange, 404, "Not found", "找不到");
        } catch (ReplyException e) {
            sendError(exchange, e.code, e.getMessage(), e.messageZh);
        }
    }

    /** The content of a successful reply, or null when no endpoint has this path. */
    protected Object route(String path, Map<String, String> query) {
        switch (path) {
            case "/lol/api_v2/get_data_file_version.php":
                return data.get("data_file_version");
            case "/lol/api_v2/get_free_champion.php": {
                JsonObject free = data.getAsJsonObject("free_champion");
                String region = query.getOrDefault("region", "");
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("region", region);
                content.put("champion", free.has(region) ? free.get(region) : free.get("default"));
                content.put("news", new ArrayList<>());
                return content;
            }
            case "/lol/api_v2/register_push.php":
                synchronized (pushRegistrations) {
                    pushRegistrations.add(query);
                }
                return new HashMap<>();
            default:
                return null;
        }
    }

    private Map<String, Object> reply(int status, Object content) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("content", content);
        return reply;
    }

    private void sendError(HttpExchange exchange, int code, String en, String zh) throws IOException {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("en", en);
        message.put("zh", zh);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", code);
        reply.put("message", message);
        sendJson(exchange, code, reply);
    }

    private void sendJson(HttpExchange exchange, int code, Object body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    /** An error reply: its HTTP code is also its status. */
    static class ReplyException extends RuntimeException {
        final int code;
        final String messageZh;

        ReplyException(int code, String message, String messageZh) {
            super(message);
            this.code = code;
            this.messageZh = messageZh;
        }
    }
}
