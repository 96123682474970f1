// Stand-in for the game's own servers, which can't be had here: a small HTTP server on this machine,
// at the port where res/xml/remote_config_defaults.xml points url_ldb and http_track_log. It keeps
// the leaderboard from the scores sent to it, serves the other games' icons (data/other_games.json)
// as plain coloured squares, and logs the tracking GETs. The start and the tests start it.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class LocalServer {
    public static final int PORT = 8765;
    /** The query of every tracking GET, in the order they came. */
    public static final List<String> trackLog = Collections.synchronizedList(new ArrayList<>());
    private static final Map<Long, Player> players = new HashMap<>();
    private static HttpServer server;

    private static class Player {
        long key;
        String name;
        int score;
    }

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/ldb/list", LocalServer::list);
        server.createContext("/other_games/", LocalServer::icon);
        server.createContext("/log/", LocalServer::log);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** GET /ldb/list?key=&extra=&score=: keeps the asker's best score, answers the list by score and the asker's place. */
    private static void list(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        StringBuilder json = new StringBuilder("{\"players\":[");
        int yourRank = -1;
        synchronized (players) {
            long key;
            int score;
            try {
                key = Long.parseLong(query.get("key"));
                score = Integer.parseInt(query.get("score"));
            } catch (RuntimeException e) {
                answer(exchange, 400, "text/plain", "key and score must be numbers".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Player player = players.computeIfAbsent(key, k -> new Player());
            player.key = key;
            player.name = query.getOrDefault("extra", "");
            player.score = Math.max(player.score, score);
            List<Player> sorted = new ArrayList<>(players.values());
            sorted.sort((a, b) -> Integer.compare(b.score, a.score));
            for (int i = 0; i < sorted.size(); i++) {
                Player p = sorted.get(i);
                if (p == player) yourRank = i;
                if (i > 0) json.append(',');
                json.append("{\"key\":").append(p.key).append(",\"extra\":\"")
                        .append(p.name.replace("\\", "\\\\").replace("\"", "\\\""))
                        .append("\",\"score\":").append(p.score).append('}');
            }
        }
        json.append("],\"yourRank\":").append(yourRank).append('}');
        answer(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET /other_games/<id>.png: a square in a colour of its own. */
    private static void icon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/other_games/".length());
        int id;
        try {
            id = Integer.parseInt(name.replace(".png", ""));
        } catch (NumberFormatException e) {
            answer(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(id * 0.29f, 0.7f, 0.9f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        answer(exchange, 200, "image/png", png.toByteArray());
    }

    /** GET /log/?game=&country=&action=&arg1=...: written to the log and kept. */
    private static void log(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        trackLog.add(query);
        System.out.println("LocalServer track: " + query);
        answer(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
