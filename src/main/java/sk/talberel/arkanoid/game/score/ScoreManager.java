/*
 * Keeps the high-score list and best record as JSON strings in app preferences. The local
 * setNewRecord merges one score into the stored list, keeping the top ten and their lowest score.
 * The networked setNewRecord and loadAppDataFromServer post to the server and, on success, replace
 * the stored list and best record from the response before calling an UpdateListener. Failures are
 * mostly swallowed rather than thrown.
 */
package sk.talberel.arkanoid.game.score;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sk.talberel.arkanoid.communication.Alert;
import sk.talberel.arkanoid.communication.ApiClient;
import sk.talberel.arkanoid.communication.ApiResponseHandler;
import sk.talberel.arkanoid.helpers.AppPreferences;
import sk.talberel.arkanoid.services.AlarmReceiver;

public class ScoreManager {

    /**
     * Reads the value the local setNewRecord stores: the tenth kept score, or 0 under ten records
     * or after reset; setRecords leaves it unchanged.
     */
    public static int getMinRecord() {
        return AppPreferences.getInstance().getInt("record_min");
    }

    public static List<ScoreRecord> getRecords() {
        // Failures such as a missing or malformed string are swallowed; a failure part-way returns
        // the entries read so far, unsorted.
        List<ScoreRecord> list = new ArrayList<>();
        try {
            JSONArray jsonScore = new JSONArray(AppPreferences.getInstance().getString("records"));
            for (int i = 0; i < jsonScore.length(); i++) {
                list.add(new ScoreRecord(jsonScore.getJSONObject(i)));
            }
            // Highest score first; the sort is stable, so ties keep their stored order.
            Collections.sort(list, new ScoreRecord());
        } catch (Throwable ignored) {
        }
        return list;
    }

    public static ScoreRecord getBestRecord() {
        try {
            String data = AppPreferences.getInstance().getString("record_best");
            JSONObject jsonScore = new JSONObject(data);
            return new ScoreRecord(jsonScore);
        } catch (Throwable ignored) {
        }
        // Null when the stored string is absent or does not parse into a record.
        return null;
    }

    /**
     * Stores the array as given, without sorting, trimming or touching record_min.
     */
    public static void setRecords(JSONArray array) {
        try {
            AppPreferences.getInstance().setString("records", array.toString());
        } catch (Throwable ignored) {
        }
    }

    public static void setBestRecord(JSONObject object) {
        try {
            AppPreferences.getInstance().setString("record_best", object.toString());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Empties the list and zeroes record_min, but leaves record and record_best as they were.
     */
    public static void reset() {
        try {
            JSONArray jsonScore = new JSONArray();
            AppPreferences.getInstance().setInt("record_min", 0);
            AppPreferences.getInstance().setString("records", jsonScore.toString());
        } catch (Throwable ignored) {
        }
    }

    public static void setNewRecord(ScoreRecord record) {
        try {
            // The new record is appended after the already sorted ones, so the stable re-sort
            // keeps it behind any equal score.
            List<ScoreRecord> list = getRecords();
            list.add(record);
            Collections.sort(list, new ScoreRecord());

            if(list.size() > 0)
                AppPreferences.getInstance().setInt("record", list.get(0).getScore());

            JSONArray array = new JSONArray();
            int min = 0;
            // Writes at most ten entries and leaves min at the last one written; with twelve
            // records, entries 0 to 9 are kept, and a new score tying the tenth is the one
            // dropped.
            for (int i = 0; i < list.size() && i < 10; i++) {
                array.put(list.get(i).getJson());
                min = list.get(i).getScore();
            }
            // Under ten records min becomes 0 instead of the lowest score; five records store 0,
            // while ten store the tenth score.
            if(list.size() < 10) {
                min = 0;
            }

            AppPreferences.getInstance().setInt("record_min", min);
            AppPreferences.getInstance().setString("records", array.toString());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Stores nothing locally until the server answers; the list then comes from the response, not
     * from the local merge.
     */
    public static void setNewRecord(int score, final String email, final String name, final UpdateListener listener) {
        try {
            JSONObject jsonObjectSend = new JSONObject();
            jsonObjectSend.put("score", score);
            jsonObjectSend.put("email", email);
            jsonObjectSend.put("name", name);

            ApiClient.post("add-score", jsonObjectSend, new ApiResponseHandler() {
                @Override
                public void requestSuccess(String url, String responseString, JSONObject responseObject) {
                    try {
                        // These are saved before parsing, so they persist even when the score
                        // array is missing.
                        AppPreferences.getInstance().setString("last_email", email);
                        AppPreferences.getInstance().setString("last_NICK", name);

                        // A missing score array throws here and skips both the best record and the
                        // listener; a missing score_best skips only that update.
                        setRecords(responseObject.getJSONArray("score"));

                        if (responseObject.has("score_best")) {
                            setBestRecord(responseObject.getJSONObject("score_best"));
                        }

                        listener.onUpdate(responseObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable ignored) {
        }
    }

    public static void loadAppDataFromServer() {
        loadAppDataFromServer(new UpdateListener() {
            @Override
            public void onUpdate(JSONObject responseObject) {
            }
        });
    }

    public static void loadAppDataFromServer(final UpdateListener listener) {
        try {
            JSONObject request = new JSONObject();

            // Sends the email saved by the last successful add-score, or an empty object when none
            // is saved.
            String last_email = AppPreferences.getInstance().getString("last_email");
            if (last_email != null && !last_email.isEmpty()) {
                request.put("email", last_email);
            }

            ApiClient.post("app-data", request, new ApiResponseHandler(Alert.AlertType.None) {
                @Override
                public void requestSuccess(String url, String responseString, JSONObject responseObject) {
                    try {
                        // Written first, so it is updated on every successful response even if all
                        // the fields below are missing.
                        AppPreferences.getInstance().setLong("lastUpdate", System.currentTimeMillis());

                        // Each field has its own try, so a missing or mistyped key is logged and
                        // the rest still load.
                        try {
                            boolean value = responseObject.getBoolean("displayInterstitialAd");
                            AppPreferences.getInstance().setBoolean("displayInterstitialAd", value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            boolean value = responseObject.getBoolean("displayAdBanner");
                            AppPreferences.getInstance().setBoolean("displayAdBanner", value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            boolean value = responseObject.getBoolean("extraLive");
                            AppPreferences.getInstance().setBoolean("extraLive", value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            setRecords(responseObject.getJSONArray("score"));

                            if (responseObject.has("score_best")) {
                                setBestRecord(responseObject.getJSONObject("score_best"));
                            }

                            // Runs only when the score array is present, and before the frequency
                            // and push fields are stored.
                            listener.onUpdate(responseObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            // Server names differ from the preference keys: startAdFrequency is
                            // saved as adFrequency_boot, and localPushMData below is saved as
                            // localPushData.
                            int value = responseObject.getInt("startAdFrequency");
                            AppPreferences.getInstance().setInt("adFrequency_boot", value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            int value = responseObject.getInt("localPushFrequency");
                            AppPreferences.getInstance().setInt("localPushFrequency", value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            String value = responseObject.getString("localPushMData");
                            AppPreferences.getInstance().setString("localPushData", value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs after the writes above; a non-JSON exception, such as one thrown by
                        // the listener, reaches the outer catch and skips this call and any
                        // pending writes.
                        AlarmReceiver.setAlarm();
                    } catch (Throwable ignored) {}
                }
            });
        } catch (Throwable ignored) {
        }
    }

    /**
     * Receives the raw response after the stored records are replaced.
     */
    public interface UpdateListener {
        void onUpdate(JSONObject responseObject);
    }
}
