// Stand-in for the game's score server behind https://scores.example/, which is not rebuilt: a small
// HTTPS server on 127.0.0.1 that keeps what it is sent in memory and answers the scripts the app
// calls by their file name, whatever folder is in front of it. Clients reach it through a tunnel:
// its port is their https.proxyHost's port, and they trust its key through tls().
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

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

    private static SSLContext tls;

    private final HttpsServer server;
    private final ServerSocket tunnels;
    /** Each UserID's latest posted record, with its id and created_at. */
    private final Map<String, Map<String, String>> records = new LinkedHashMap<>();
    private int nextId = 1;

    /** Starts on a free port of 127.0.0.1. */
    public ScoreServer() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::answer);
        server.start();
        tunnels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(this::tunnel);
    }

    /** A key for scores.example that keytool makes once, which both the server and its clients use. */
    public static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            Path store = Files.createTempDirectory("scoreserver").resolve("scores.p12");
            String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            Process made = new ProcessBuilder(keytool, "-genkeypair", "-alias", "scores", "-keyalg", "RSA",
                    "-dname", "CN=scores.example", "-ext", "san=dns:scores.example", "-validity", "2",
                    "-keystore", store.toString(), "-storepass", "scores", "-keypass", "scores")
                    .inheritIO().start();
            if (made.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store.toFile())) {
                keys.load(in, "scores".toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "scores".toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        }
        return tls;
    }

    /** The port that clients give as their https.proxyPort. */
    public int getPort() {
        return tunnels.getLocalPort();
    }

    public void stop() throws IOException {
        tunnels.close();
        server.stop(0);
    }

    /** Answers each CONNECT with a tunnel to the server, as a proxy does. */
    private void tunnel() {
        while (!tunnels.isClosed()) {
            try {
                Socket client = tunnels.accept();
                InputStream in = client.getInputStream();
                // the request's head ends with an empty line, so with four line-end bytes in a row
                for (int ends = 0, b; ends < 4 && (b = in.read()) != -1; ) ends = b == '\r' || b == '\n' ? ends + 1 : 0;
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket upstream = new Socket("127.0.0.1", server.getAddress().getPort());
                InputStream back = upstream.getInputStream();
                daemon(() -> copy(in, upstream));
                daemon(() -> copy(back, client));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private static void copy(InputStream from, Socket to) {
        try (Socket closed = to) {
            from.transferTo(to.getOutputStream());
        } catch (IOException e) {
            // the other side closed
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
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
