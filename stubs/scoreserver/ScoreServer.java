/*
 * Stand-in for the game's world-record server, which cannot be had here. It speaks the protocol of
 * com.miletec.framework.scoring.commons on 127.0.0.1 port 80: a form field 'request' holding a JSON
 * object, and one JSON line back. The tests that need it start and stop it.
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScoreServer {

    private final HttpServer server;
    /** Records by application and path, in the order they were posted. */
    private final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();

    private ScoreServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/post_scores.xxx", exchange -> answer(exchange, this::post));
        server.createContext("/top_scores.xxx", exchange -> answer(exchange, this::top));
    }

    public static ScoreServer start() throws IOException {
        ScoreServer scoreServer = new ScoreServer();
        scoreServer.server.start();
        return scoreServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** How many records were posted for the application and path. */
    public synchronized int count(String application, String path) {
        List<JSONObject> list = records.get(application + '\n' + path);
        return list == null ? 0 : list.size();
    }

    private interface Handler {
        JSONObject handle(JSONObject request) throws JSONException;
    }

    private void answer(HttpExchange exchange, Handler handler) throws IOException {
        JSONObject response;
        try {
            response = handler.handle(new JSONObject(field(exchange.getRequestBody(), "request")));
        } catch (JSONException | IllegalArgumentException | NullPointerException e) {
            response = new JSONObject();
            try {
                response.put("result", "error");
            } catch (JSONException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
        byte[] body = (response.toString() + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String field(InputStream body, String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        body.transferTo(bytes);
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && name.equals(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8))) {
                return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private synchronized JSONObject post(JSONObject request) throws JSONException {
        JSONObject record = new JSONObject();
        record.put("nickname", request.getString("nickname"));
        record.put("score", request.getInt("score"));
        record.put("comment", request.getString("comment"));
        record.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        records.computeIfAbsent(request.getString("application") + '\n' + request.getString("path"),
                key -> new ArrayList<JSONObject>()).add(record);
        return new JSONObject().put("result", "ok");
    }

    private synchronized JSONObject top(JSONObject request) throws JSONException {
        List<JSONObject> sorted = new ArrayList<JSONObject>(records.getOrDefault(
                request.getString("application") + '\n' + request.getString("path"), new ArrayList<JSONObject>()));
        String order = request.getString("sort_order");
        if (!"asc".equals(order) && !"desc".equals(order)) {
            throw new IllegalArgumentException("sort order " + order);
        }
        Comparator<JSONObject> byScore = Comparator.comparingInt(record -> record.optInt("score"));
        sorted.sort("asc".equals(order) ? byScore : byScore.reversed());

        JSONObject response = new JSONObject().put("result", "ok");
        JSONArray top = new JSONArray();
        for (int i = 0; i < Math.min(request.getInt("top_size"), sorted.size()); ++i) {
            top.put(sorted.get(i));
        }
        response.put("top", top);
        if (request.has("nickname") && request.has("score")) {
            for (int i = 0; i < sorted.size(); ++i) {
                JSONObject record = sorted.get(i);
                if (record.getString("nickname").equals(request.getString("nickname"))
                        && record.getInt("score") == request.getInt("score")) {
                    response.put("requested_record", record);
                    response.put("requested_place", i + 1);
                    break;
                }
            }
        }
        return response;
    }
}
