package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Stand-in for the servers the app talks to, which can't be had here: the radio server
 * (/api2/api-freeradio.php?method=...), last.fm's track.search (/2.0/) and the stream hosts'
 * playlists (/streams/NAME). It answers from its data file, filtering and paging by the
 * parameters the app sends, hands out session ids and records logAction calls, which
 * method=getLoggedActions gives back. "{host}" in the data stands for this server's address.
 * Start: RadioServer DATA_FILE PORT (port 0 takes a free one).
 */
public class RadioServer {
    private final JsonObject data;
    private final JsonArray logged = new JsonArray();
    private final AtomicInteger sessions = new AtomicInteger();
    private final HttpServer server;
    private final String host;

    private RadioServer(String dataFile, int port) throws IOException {
        try (Reader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    public static RadioServer start(String dataFile, int port) throws IOException {
        return new RadioServer(dataFile, port);
    }

    /** This server's address, http://127.0.0.1:PORT. */
    public String getHost() {
        return host;
    }

    public static void main(String[] args) throws IOException {
        RadioServer stub = start(args[0], Integer.parseInt(args[1]));
        System.out.println("Stub server at " + stub.getHost());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) params.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String body = null;
        if (path.endsWith("/api2/api-freeradio.php")) {
            body = radioApi(params).toString();
        } else if (path.endsWith("/2.0/") && "track.search".equals(params.get("method"))) {
            body = trackSearch(params);
        } else if (path.startsWith("/streams/") && data.getAsJsonObject("playlists").has(path.substring(9))) {
            body = data.getAsJsonObject("playlists").get(path.substring(9)).getAsString();
        }
        byte[] bytes = body == null ? new byte[0] : body.replace("{host}", host).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject radioApi(Map<String, String> p) {
        String method = String.valueOf(p.get("method"));
        JsonArray items;
        switch (method) {
            case "getSessionID": {
                JsonObject session = data.getAsJsonObject("session").deepCopy();
                String current = p.getOrDefault("currentid", "");
                session.addProperty("sessionid", current.isEmpty() ? "session-" + sessions.incrementAndGet() : current);
                items = new JsonArray();
                items.add(session);
                break;
            }
            case "getRadios":
                items = page(filter("radios", r -> matches(r, "genre_id", p.get("genre_id"))
                        && matches(r, "country_name", p.get("country"))
                        && matches(r, "state_name", p.get("state"))
                        && matches(r, "city_name", p.get("city"))
                        && matchesQuery(r, p.get("q"))), p);
                break;
            case "getRadiosByCity":
                items = page(filter("radios", r -> matches(r, "state_id", p.get("state_id")) && matchesQuery(r, p.get("q"))), p);
                break;
            case "getCountriesData":
                items = page(filter("countries", c -> p.get("q") == null || text(c, "name").contains(p.get("q").toLowerCase())), p);
                break;
            case "getStatesData":
                items = page(filter("states", s -> matches(s, "country_id", p.get("country_id"))), p);
                break;
            case "getLocationData":
                items = location(p);
                break;
            case "getRemoteConfigs":
                items = data.getAsJsonArray("configs");
                break;
            case "getThemes":
                items = page(filter("themes", t -> matches(t, "app_type", p.get("app_type"))), p);
                break;
            case "logAction": {
                JsonObject action = new JsonObject();
                for (String key : new String[]{"actionid", "currentid", "params", "adsid"}) action.addProperty(key, p.get(key));
                synchronized (logged) {
                    logged.add(action);
                }
                items = new JsonArray();
                break;
            }
            case "getLoggedActions":
                synchronized (logged) {
                    items = logged.deepCopy();
                }
                break;
            default:
                return reply(404, "unknown method " + method, new JsonArray());
        }
        return reply(200, "OK", items);
    }

    private static JsonObject reply(int status, String message, JsonArray items) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        reply.add("data", items);
        return reply;
    }

    private JsonArray filter(String table, Predicate<JsonObject> test) {
        JsonArray result = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(table)) if (test.test(row.getAsJsonObject())) result.add(row);
        return result;
    }

    /** From "offset", at most "limit" rows (SQL's LIMIT offset, limit); all without a limit. */
    private static JsonArray page(JsonArray rows, Map<String, String> p) {
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : rows.size();
        JsonArray result = new JsonArray();
        for (int i = offset; i < rows.size() && i < (long) offset + limit; i++) result.add(rows.get(i));
        return result;
    }

    private static String text(JsonObject row, String key) {
        return row.has(key) ? row.get(key).getAsString().toLowerCase() : "";
    }

    /** No wanted value matches every row; else the field must equal it, ignoring case. */
    private static boolean matches(JsonObject row, String key, String wanted) {
        return wanted == null || text(row, key).equals(wanted.toLowerCase());
    }

    /** The name or tags hold the query, or it names the radio's image, as a name or an image URL. */
    private static boolean matchesQuery(JsonObject radio, String q) {
        if (q == null) return true;
        String query = q.toLowerCase();
        String imageName = query.substring(query.lastIndexOf('/') + 1).replaceAll("\\.png$", "");
        return text(radio, "name").contains(query) || text(radio, "tags").contains(query)
                || text(radio, "image").equals(imageName);
    }

    private JsonArray location(Map<String, String> p) {
        JsonObject result = new JsonObject();
        for (JsonElement c : filter("countries", c -> matches(c, "iso_code", p.get("iso_code")))) {
            String countryId = c.getAsJsonObject().get("id").getAsString();
            result.addProperty("country_id", c.getAsJsonObject().get("id").getAsLong());
            result.addProperty("country_name", c.getAsJsonObject().get("name").getAsString());
            for (JsonElement s : filter("states", s -> matches(s, "country_id", countryId) && matches(s, "name", p.get("state_name")))) {
                String stateId = s.getAsJsonObject().get("id").getAsString();
                result.addProperty("state_id", s.getAsJsonObject().get("id").getAsLong());
                result.addProperty("state_name", s.getAsJsonObject().get("name").getAsString());
                for (JsonElement city : filter("cities", city -> matches(city, "state_id", stateId) && matches(city, "name", p.get("city_name")))) {
                    result.addProperty("city_id", city.getAsJsonObject().get("id").getAsLong());
                    result.addProperty("city_name", city.getAsJsonObject().get("name").getAsString());
                }
            }
        }
        JsonArray items = new JsonArray();
        if (result.size() > 0) items.add(result);
        return items;
    }

    /** last.fm's reply for the tracks whose "name artist" holds the query; empty when none does. */
    private String trackSearch(Map<String, String> p) {
        // Only the track parameter is matched, against name and artist together. The artist and
        // api_key parameters are ignored, unlike last.fm's track.search, which narrows by a given
        // artist and refuses a request without a valid key.
        String query = p.getOrDefault("track", "").toLowerCase();
        JsonArray tracks = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("tracks")) {
            String line = text(t.getAsJsonObject(), "name") + " " + text(t.getAsJsonObject(), "artist");
            if (!query.isEmpty() && line.contains(query)) tracks.add(t);
        }
        // When nothing matches, this sends a 200 with an empty body, where last.fm still returns a
        // results object with an empty track list.
        if (tracks.size() == 0) return "";
        JsonObject matches = new JsonObject();
        // Without a limit parameter one track comes back, while last.fm defaults to 30 per page.
        matches.add("track", page(tracks, Map.of("limit", p.getOrDefault("limit", "1"))));
        JsonObject results = new JsonObject();
        results.add("trackmatches", matches);
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return reply.toString();
    }
}
