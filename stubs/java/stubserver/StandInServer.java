// Stand-in for the app's own backend server (not available here): a small working replacement
// on this machine that serves the endpoints the app calls, from the data file stubs/server-data.json
// and the database files the build makes. Buddy cards, guides and votes are kept in memory while it
// runs. The game's own servers (summoners, matches) are a plain stand-in: records looked up in the
// same data file. Start it with `java ... stubserver.StandInServer [port]`, or in-process with
// StandInServer.start(port).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
    /** Guide id and advertising id of every vote counted. */
    private final Set<String> votes = new HashSet<>();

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

    private synchronized void handle(HttpExchange exchange) throws IOException {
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
            if (content instanceof Status) {
                sendJson(exchange, 200, reply(((Status) content).status, ((Status) content).content));
                return;
            }
            if (content != null) {
                sendJson(exchange, 200, reply(0, content));
                return;
            }
            sendError(exchange, 404, "Not found", "找不到");
        } catch (ReplyException e) {
            sendError(exchange, e.code, e.getMessage(), e.messageZh);
        }
    }

    /** The content of a successful reply (a Status for another status than 0), or null when no endpoint has this path. */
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
                pushRegistrations.add(query);
                return new HashMap<>();
            case "/lol/api_v2/get_news.php": {
                JsonObject news = data.getAsJsonObject("news");
                String region = query.getOrDefault("region", "");
                return content("news", news.has(region) ? news.get(region) : new JsonArray());
            }
            case "/lol/api_v2/banpick/get_banpick.php":
                return content("banpick", data.get("banpick"));
            case "/lol/api_v2/comrade/get_comrade.php": {
                String tier = query.getOrDefault("tier", "all");
                List<JsonObject> cards = new ArrayList<>();
                for (JsonObject card : newestFirst("comrade")) {
                    if (card.get("region").getAsString().equals(query.get("region"))
                            && ("all".equals(tier) || card.get("tier").getAsString().equals(tier))) cards.add(card);
                }
                return content("comrade", page(cards, query));
            }
            case "/lol/api_v2/comrade/get_self_comrade.php": {
                JsonObject card = find("comrade", "adv_id", query.get("adv_id"));
                // No card yet is an ordinary reply with status 1 and no card.
                if (card == null) return new Status(1, content("comrade", new ArrayList<>()));
                return content("comrade", list(card));
            }
            case "/lol/api_v2/comrade/create_comrade.php": {
                JsonObject card = owned("comrade", query, "Not your card", "不是你的名片");
                if (card == null) card = find("comrade", "adv_id", query.get("adv_id"));
                if (card == null) card = add("comrade");
                for (String key : new String[]{"name", "tier", "description", "lane", "champion", "region", "adv_id"}) {
                    card.addProperty(key, query.getOrDefault(key, ""));
                }
                return content("comrade", list(card));
            }
            case "/lol/api_v2/guide/get_guide.php": {
                List<JsonObject> guides = new ArrayList<>();
                boolean self = "self".equals(query.get("action"));
                String champion = query.getOrDefault("champion_id", "");
                for (JsonObject guide : newestFirst("guide")) {
                    if (self ? guide.get("adv_id").getAsString().equals(query.get("adv_id"))
                            : guide.get("season").getAsString().equals(query.get("season"))
                            && (champion.isEmpty() || guide.get("champion_id").getAsString().equals(champion))) guides.add(guide);
                }
                return content("guide", page(guides, query));
            }
            case "/lol/api_v2/guide/create_guide.php": {
                JsonObject guide = owned("guide", query, "Not your guide", "不是你的攻略");
                if (guide == null) {
                    guide = add("guide");
                    guide.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
                    guide.addProperty("like", "0");
                    guide.addProperty("bad", "0");
                    guide.addProperty("level", "0");
                }
                for (String key : new String[]{"champion_id", "title", "author", "lane", "spell", "skill", "runes", "item_start",
                        "item_core", "item_substitute", "item_final", "adv_id", "season"}) {
                    guide.addProperty(key, query.getOrDefault(key, ""));
                }
                return content("guide", list(guide));
            }
            case "/lol/api_v2/guide/vote_guide.php": {
                JsonObject guide = find("guide", "id", query.get("guide_id"));
                if (guide == null) throw new ReplyException(404, "No such guide", "沒有這篇攻略");
                if (!votes.add(query.get("guide_id") + "/" + query.get("adv_id"))) {
                    throw new ReplyException(409, "You have already voted", "你已經投過票了");
                }
                String key = "1".equals(query.get("like")) ? "like" : "bad";
                guide.addProperty(key, String.valueOf(guide.get(key).getAsInt() + 1));
                return new HashMap<>();
            }
            case "/lol/api_v2/riot/get_summoner_id.php": {
                String name = query.getOrDefault("name", "");
                for (JsonElement element : data.getAsJsonArray("summoners")) {
                    JsonObject summoner = element.getAsJsonObject();
                    if (summoner.get("region").getAsString().equals(query.get("region"))
                            && summoner.get("name").getAsString().replace(" ", "").toLowerCase().equals(name)) {
                        JsonObject found = summoner.deepCopy();
                        for (String key : new String[]{"rank", "champion_mastery", "matches"}) found.remove(key);
                        return content("summoner", found);
                    }
                }
                throw new ReplyException(404, "Summoner not found", "找不到召喚師");
            }
            case "/lol/api_v2/riot/get_summoner_data.php": {
                for (JsonElement element : data.getAsJsonArray("summoners")) {
                    JsonObject summoner = element.getAsJsonObject();
                    if (summoner.get("region").getAsString().equals(query.get("region"))
                            && summoner.get("id").getAsString().equals(query.get("summoner_id"))) {
                        Map<String, Object> content = new LinkedHashMap<>();
                        content.put("rank", summoner.get("rank"));
                        content.put("champion_mastery", summoner.get("champion_mastery"));
                        content.put("games", content("matches", summoner.get("matches")));
                        return content;
                    }
                }
                throw new ReplyException(404, "Summoner not found", "找不到召喚師");
            }
            case "/lol/api_v2/riot/get_match_data.php":
                for (JsonElement element : data.getAsJsonArray("matches")) {
                    JsonObject match = element.getAsJsonObject();
                    if (match.get("region").getAsString().equals(query.get("region"))
                            && match.get("gameId").getAsString().equals(query.get("game_id"))) return content("match", match);
                }
                throw new ReplyException(404, "Match not found", "找不到對戰");
            default:
                return null;
        }
    }

    private static Map<String, Object> content(String key, Object value) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put(key, value);
        return content;
    }

    private static List<JsonObject> list(JsonObject record) {
        List<JsonObject> list = new ArrayList<>();
        list.add(record);
        return list;
    }

    /** The records of a kept list, highest id (newest) first. */
    private List<JsonObject> newestFirst(String name) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(name)) records.add(element.getAsJsonObject());
        records.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        return records;
    }

    /** The records from offset on, at most limit of them; empty past the end. */
    private static List<JsonObject> page(List<JsonObject> records, Map<String, String> query) {
        int offset = Math.min(records.size(), Integer.parseInt(query.getOrDefault("offset", "0")));
        int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        return records.subList(offset, Math.min(records.size(), offset + limit));
    }

    private JsonObject find(String name, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(name)) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) return element.getAsJsonObject();
        }
        return null;
    }

    /** The record that the query's non-zero id names, when the query's advertising id owns it; null for id 0. */
    private JsonObject owned(String name, Map<String, String> query, String en, String zh) {
        String id = query.getOrDefault("id", "0");
        if (id.isEmpty() || "0".equals(id)) return null;
        JsonObject record = find(name, "id", id);
        if (record == null || !record.get("adv_id").getAsString().equals(query.get("adv_id"))) {
            throw new ReplyException(403, en, zh);
        }
        return record;
    }

    /** A new record with the next id, added to a kept list. */
    private JsonObject add(String name) {
        int id = 0;
        for (JsonElement element : data.getAsJsonArray(name)) id = Math.max(id, element.getAsJsonObject().get("id").getAsInt());
        JsonObject record = new JsonObject();
        record.addProperty("id", String.valueOf(id + 1));
        data.getAsJsonArray(name).add(record);
        return record;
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

    /** A successful reply's content under a status other than 0. */
    static class Status {
        final int status;
        final Object content;

        Status(int status, Object content) {
            this.status = status;
            this.content = content;
        }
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
