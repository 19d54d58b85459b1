// Stand-in for the game's score server behind http://scores.example/, which is not rebuilt: a small
// HTTP server on 127.0.0.1 that keeps what it is sent in memory and answers the scripts the app
// calls by their file name, whatever folder is in front of it.
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreServer {

    /** The posted field that each ranking script ranks by; the win percentage has none. */
    private static final Map<String, String> FIELDS = new HashMap<>();
    /** "Shortest ..." and "Least ..." rank the smallest first. */
    private static final List<String> SMALLEST_FIRST =
            Arrays.asList("get_longestlosestreak.php", "get_mostcardsleftpeak.php");
    private static final String WIN_PERCENT = "get_winpercent.php";

    static {
        String[] scripts = {"get_bestscores.php", "BestScore", "get_gamesplayed.php", "GamesPlayed",
                "get_longeststreak.php", "LongestStreak", "get_averagescore.php", "AverageScore",
                "get_averagewinscore.php", "AverageWinScore", "get_averagelosescore.php", "AverageLoseScore",
                "get_worstwinscore.php", "WorstWinScore", "get_longestwinstreak.php", "LongestWinStreak",
                "get_longestlosestreak.php", "LongestLoseStreak", "get_mostcardsleftonhand.php", "MostCardsLeft",
                "get_mostcardsleftpeak.php", "MostCardsLeftPeak", "get_worstscores.php", "WorstScore",
                "get_longeststreakonloss.php", "LongStreakOnLoss"};
        for (int i = 0; i < scripts.length; i += 2) FIELDS.put(scripts[i], scripts[i + 1]);
    }

    private final HttpServer server;
    /** Each UserID's latest posted record, with its id and created_at. */
    private final Map<String, Map<String, String>> records = new LinkedHashMap<>();
    private int nextId = 1;

    /** Starts on a free port of 127.0.0.1. */
    public ScoreServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String script = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        JSONObject answer = new JSONObject();
        try {
            if (script.equals("create_score.php")) {
                form.put("id", Integer.toString(nextId++));
                form.put("created_at", String.format(Locale.US, "%tF %<tT", System.currentTimeMillis()));
                records.put(form.get("UserID"), form);
                answer.put("success", 1).put("message", "Score saved");
            } else if (script.equals("get_allbyuserID.php")) {
                JSONArray rows = new JSONArray();
                if (records.containsKey(form.get("UserID"))) rows.put(new JSONObject(records.get(form.get("UserID"))));
                answer.put("success", 1).put("scores", rows);
            } else if (FIELDS.containsKey(script) || script.equals(WIN_PERCENT)) {
                answer.put("success", 1).put("scores", ranking(script, form.get("UserID"), Integer.parseInt(form.get("Limit"))));
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            return;
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static float value(String script, Map<String, String> record) {
        if (script.equals(WIN_PERCENT)) {
            int games = Integer.parseInt(record.get("GamesPlayed"));
            return games == 0 ? 0 : 100f * Integer.parseInt(record.get("Wins")) / games;
        }
        return Float.parseFloat(record.get(FIELDS.get(script)));
    }

    /** The best records first, at most limit of them, plus the asking user's own if it ranks lower. */
    private JSONArray ranking(final String script, String userId, int limit) throws Exception {
        final int sign = SMALLEST_FIRST.contains(script) ? 1 : -1;
        List<Map<String, String>> ranked = new ArrayList<>(records.values());
        ranked.sort((a, b) -> {
            int byValue = Float.compare(sign * value(script, a), sign * value(script, b));
            return byValue != 0 ? byValue : Integer.parseInt(b.get("GamesPlayed")) - Integer.parseInt(a.get("GamesPlayed"));
        });
        JSONArray rows = new JSONArray();
        int position = 0;
        for (int i = 0; i < ranked.size(); i++) {
            Map<String, String> record = ranked.get(i);
            float raw = value(script, record);
            if (i == 0 || raw != value(script, ranked.get(i - 1))) position = i + 1;
            if (i >= limit && !record.get("UserID").equals(userId)) continue;
            rows.put(new JSONObject()
                    .put("id", record.get("id"))
                    .put("UserID", record.get("UserID"))
                    .put("NickName", record.get("NickName"))
                    .put("GamesPlayed", record.get("GamesPlayed"))
                    .put("ScoreValue", script.equals(WIN_PERCENT)
                            ? String.format(Locale.US, "%.1f", raw) : record.get(FIELDS.get(script)))
                    .put("created_at", record.get("created_at"))
                    .put("Country", record.get("Country"))
                    .put("State", record.get("State"))
                    .put("RawData", Float.toString(raw))
                    .put("Position", Integer.toString(position)));
        }
        return rows;
    }
}
