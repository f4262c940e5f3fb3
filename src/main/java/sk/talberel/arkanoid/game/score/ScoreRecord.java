/*
 * Holds one leaderboard entry read from or written to JSON, and doubles as a comparator that
 * orders entries highest score first; -1 in my or position marks a field absent from the JSON.
 */
package sk.talberel.arkanoid.game.score;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreRecord implements Comparator<ScoreRecord> {

    private String name;
    private int score;
    /**
     * Stays -1 without a my key; isMy accepts only 1.
     */
    private int my = -1;
    private int position = -1;

    public ScoreRecord(String name, int score, int my, int position) {
        this.name = name;
        this.score = score;
        this.my = my;
        this.position = position;
    }

    public ScoreRecord(JSONObject source) throws JSONException {
        name = source.getString("name");
        score = source.getInt("score");

        if (source.has("my")) {
            my = source.getInt("my");
        }

        if (source.has("position")) {
            position = source.getInt("position");
        }
    }

    /**
     * Leaves name null and score 0; ScoreManager uses it only as the comparator instance.
     */
    public ScoreRecord() {
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getPosition() {
        return position;
    }

    public boolean isMy() {
        return my == 1;
    }

    public JSONObject getJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("name", name);
        object.put("score", score);

        // An absent field is left out, so a record read from JSON without my or position writes
        // back the same keys.
        if (my != -1) {
            object.put("my", my);
        }

        if (position != -1) {
            object.put("position", position);
        }

        return object;
    }

    @Override
    public int compare(ScoreRecord lhs, ScoreRecord rhs) {
        if (lhs.getScore() > rhs.getScore()) {
            return -1;
        }

        if (lhs.getScore() < rhs.getScore()) {
            return 1;
        }

        return 0;
    }
}
