package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's score server, which this project can't have: an HTTP server on loopback
 * that keeps what it is sent in memory and answers from it. It serves the actions under /api/:
 * add-score, app-data and register-device; the settings that app-data sends are its public fields.
 */
public class ScoreServer {
    public boolean displayInterstitialAd = true;
    public boolean displayAdBanner = true;
    public boolean extraLive = true;
    public int startAdFrequency = 3;
    public int localPushFrequency = 24;
    public String localPushMData = "{\"title\":\"Breakout\",\"message\":\"A new wall of bricks is waiting.\"}";

    /** Each action as it came, in order. */
    public final List<String> actions = new ArrayList<>();
    /** Scores sent to add-score: name, email and score. */
    public final List<JSONObject> scores = new ArrayList<>();
    /** Devices sent to register-device. */
    public final List<JSONObject> devices = new ArrayList<>();

    private HttpServer server;

    public ScoreServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/api/".length());
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String email = request.optString("email");
            actions.add(action);
            switch (action) {
                case "add-score":
                    scores.add(new JSONObject()
                            .put("name", request.getString("name"))
                            .put("email", email)
                            .put("score", request.getInt("score")));
                    answer.put("email_is_confirmed", false);
                    answer.put("share_link", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/score/" + scores.size());
                    putScores(answer, email);
                    break;
                case "app-data":
                    answer.put("displayInterstitialAd", displayInterstitialAd)
                            .put("displayAdBanner", displayAdBanner)
                            .put("extraLive", extraLive)
                            .put("startAdFrequency", startAdFrequency)
                            .put("localPushFrequency", localPushFrequency)
                            .put("localPushMData", localPushMData);
                    putScores(answer, email);
                    break;
                case "register-device":
                    devices.add(request);
                    break;
                default:
                    status = 404;
            }
        } catch (JSONException e) {
            status = 400;
        }

        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * The top ten as "score", with my:1 on the sender's rows, and the sender's best with its
     * position as "score_best".
     */
    private void putScores(JSONObject answer, String email) throws JSONException {
        List<JSONObject> ranked = new ArrayList<>(scores);
        ranked.sort((a, b) -> b.optInt("score") - a.optInt("score"));

        JSONArray top = new JSONArray();
        for (int i = 0; i < ranked.size(); i++) {
            JSONObject row = new JSONObject()
                    .put("name", ranked.get(i).getString("name"))
                    .put("score", ranked.get(i).getInt("score"));
            boolean my = !email.isEmpty() && email.equals(ranked.get(i).getString("email"));
            if (my && !answer.has("score_best")) {
                answer.put("score_best", new JSONObject(row.toString()).put("position", i + 1));
            }
            if (my) {
                row.put("my", 1);
            }
            if (i < 10) {
                top.put(row);
            }
        }
        answer.put("score", top);
    }
}
