/*
 * Checks the high-score flow under the AppTest harness. It covers the HighScore screen built from
 * the score server's ranked list, a refreshed push token reaching register-device, the alert shown
 * when no server answers, and ScoreManager's local top ten with its stored JSON. Tests that need
 * the server fill its lists directly, then wait for the asynchronous answer before asserting.
 */
package sk.talberel.arkanoid;

import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sk.talberel.arkanoid.activities.About;
import sk.talberel.arkanoid.activities.HighScore;
import sk.talberel.arkanoid.game.score.ScoreManager;
import sk.talberel.arkanoid.game.score.ScoreRecord;
import sk.talberel.arkanoid.gcm.MyInstanceIDListenerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ScoreTest extends AppTest {

    /**
     * Fills the server's list in place, with the same name, email and score keys that add-score
     * stores, so a ranking exists without an HTTP round trip.
     */
    private void addScore(String name, String email, int score) throws JSONException {
        server.scores.add(new JSONObject().put("name", name).put("email", email).put("score", score));
    }

    private static int color(HighScore screen, int id) {
        return ((TextView) screen.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void highScoresShowTheServerListWithOwnRowsMarked() throws Exception {
        // With no server started, the rows are still labelled, leaving only the rank prefix.
        assertEquals("1. ", text(launch(HighScore.class), R.id.hs_name_1));

        startServer();
        addScore("Ann", "ann@example.com", 50);
        addScore("Me", "me@example.com", 40);
        addScore("Bo", "bo@example.com", 30);
        // This email is what marks Me's row as the player's own; the highlight colour checked on
        // row 2 depends on it.
        prefs.setString("last_email", "me@example.com");

        HighScore screen = launch(HighScore.class);
        // The list arrives after launch, so the later checks wait until row 1 is filled.
        waitFor(() -> text(screen, R.id.hs_name_1).equals("1. Ann"));

        assertEquals("2. Me", text(screen, R.id.hs_name_2));
        assertEquals("40", text(screen, R.id.hs_score_2));
        int best = screen.getResources().getColor(R.color.hs_best);
        assertEquals(best, color(screen, R.id.hs_name_2));
        assertEquals(best, color(screen, R.id.hs_score_2));
        assertEquals(Color.WHITE, color(screen, R.id.hs_name_1));
        // Only three scores exist, so row 4 keeps its bare rank.
        assertEquals("4. ", text(screen, R.id.hs_name_4));
        // Me ranks second, inside the top ten, so no separate best row is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.hs_best_layout).getVisibility());

        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aBestRecordBeyondTenGetsARowOfItsOwn() throws Exception {
        startServer();
        // Scores run from 101 to 111. Sorted from highest, P11 is first, P2 tenth and P1 eleventh,
        // so Me, with 5, is twelfth and falls outside the ten rows sent.
        for (int i = 1; i <= 11; i++) {
            addScore("P" + i, "p" + i + "@example.com", 100 + i);
        }
        addScore("Me", "me@example.com", 5);
        prefs.setString("last_email", "me@example.com");

        HighScore screen = launch(HighScore.class);
        waitFor(() -> screen.findViewById(R.id.hs_best_layout).getVisibility() == View.VISIBLE);
        assertEquals("10. P2", text(screen, R.id.hs_name_10));
        assertEquals("12. Me", text(screen, R.id.hs_name_best));
        assertEquals("5", text(screen, R.id.hs_score_best));
        // The weight sum is 11 when the extra best row is shown.
        assertEquals(11f, ((LinearLayout) screen.findViewById(R.id.hs_layout)).getWeightSum(), 0);
    }

    @Test
    public void aRefreshedTokenIsRegisteredWithTheDevice() throws Exception {
        startServer();
        // The identifier sent is read from ANDROID_ID, so a known value is put there first.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Robolectric.setupService(MyInstanceIDListenerService.class).onTokenRefresh();
        waitFor(() -> server.devices.size() == 1);

        JSONObject device = server.devices.get(0);
        // The stub token is a random UUID that stays fixed for the run, so it is compared with
        // getToken rather than with a literal.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device.getString("token"));
        assertEquals("device-1", device.getString("identifier"));
        assertEquals(0, device.getInt("dev_type"));
        assertEquals(2, device.getInt("ver"));
    }

    @Test
    public void aRequestThatFindsNoServerShowsTheFailure() throws Exception {
        // No server is started, so the request finds nothing listening; an activity is launched
        // first so the alert has a screen.
        launch(About.class);
        MyInstanceIDListenerService.sendRegistrationToServer("token");
        waitFor(() -> latestAlert() != null);
        assertEquals("The connection to the server failed.", alertMessage());
    }

    @Test
    public void newRecordsKeepTheTopTenAndItsLowestScore() throws Exception {
        ScoreManager.reset();
        // Nine scores from 10 to 90 leave the list short of ten, and then the minimum reads 0. The
        // tenth record, with 5, makes it 5.
        for (int i = 1; i <= 9; i++) {
            ScoreManager.setNewRecord(new ScoreRecord("P" + i, i * 10, -1, -1));
        }
        assertEquals(0, ScoreManager.getMinRecord());
        ScoreManager.setNewRecord(new ScoreRecord("Tenth", 5, -1, -1));
        assertEquals(5, ScoreManager.getMinRecord());

        // 95, with 1 as its third argument, enters first and is marked as the player's own. The
        // list stays at ten by dropping 5, so the minimum rises to 10.
        ScoreManager.setNewRecord(new ScoreRecord("Top", 95, 1, -1));
        List<ScoreRecord> records = ScoreManager.getRecords();
        assertEquals(10, records.size());
        assertEquals("Top", records.get(0).getName());
        assertTrue(records.get(0).isMy());
        assertFalse(records.get(1).isMy());
        assertEquals(10, ScoreManager.getMinRecord());
        assertEquals(95, prefs.getInt("record"));
    }

    @Test
    public void badStoredRecordsGiveWhatWasReadBeforeTheFault() throws Exception {
        // The third entry has no name, so reading stops there and keeps the two before it, in
        // stored order rather than by score.
        prefs.setString("records", "[{\"name\":\"A\",\"score\":1},{\"name\":\"B\",\"score\":3},{\"score\":2}]");
        List<ScoreRecord> records = ScoreManager.getRecords();
        assertEquals(2, records.size());
        assertEquals("A", records.get(0).getName());

        prefs.setString("records", "not json");
        assertTrue(ScoreManager.getRecords().isEmpty());
        prefs.setString("record_best", "{\"name\":\"A\"}");
        assertNull(ScoreManager.getBestRecord());

        // -1 as the third argument leaves "my" out of the JSON, while position 3 survives the
        // round trip.
        JSONObject json = new ScoreRecord("A", 7, -1, 3).getJson();
        assertFalse(json.has("my"));
        assertEquals(3, new ScoreRecord(json).getPosition());
    }
}
