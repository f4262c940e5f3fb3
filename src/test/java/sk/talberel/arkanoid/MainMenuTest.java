/*
 * Checks the menu screen and the app's background paths: the launcher intent and buttons, the boot
 * interstitial count, the daily app-data refresh against the test server and the settings it
 * stores. It also covers the local-push alarm, push messages and the banner moving between
 * screens. Notifications and alarms are read back from Robolectric's shadows of the system
 * services, and push feeds a RemoteMessage straight to the messaging service.
 */
package sk.talberel.arkanoid;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import sk.talberel.arkanoid.activities.About;
import sk.talberel.arkanoid.activities.BreakoutGame;
import sk.talberel.arkanoid.activities.HighScore;
import sk.talberel.arkanoid.activities.MainMenuActivity;
import sk.talberel.arkanoid.game.score.ScoreManager;
import sk.talberel.arkanoid.gcm.MyFcmListenerService;
import sk.talberel.arkanoid.helpers.AndroidApp;
import sk.talberel.arkanoid.helpers.Constants;
import sk.talberel.arkanoid.services.AlarmReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainMenuTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Base64 image data that Helper.decodeImage turns into a bitmap; HelperTest uses it too.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** A push message as the push service hands it in; returns the intent of the notification it posted. */
    private Intent push(String type, String data) {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // type picks what the notification opens; message and data carry the text and a JSON
        // string.
        Map<String, String> message = new HashMap<>();
        message.put("type", type);
        message.put("message", "Hello");
        message.put("data", data);
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage("sender", message));
        // The first notification is the new one, since all were cancelled first.
        return notifications().isEmpty() ? null : shadowOf(notifications().get(0).contentIntent).getSavedIntent();
    }

    private long appDataRequests() {
        // Counts app-data actions among those the server logged.
        return Collections.frequency(server.actions, "app-data");
    }

    @Test
    public void theAppStartsOnTheMenuWhoseButtonsOpenEachScreen() {
        assertTrue(app instanceof AndroidApp);
        // The manifest's launcher entry resolves to the menu.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainMenuActivity.class.getName(), start.getComponent().getClassName());

        MainMenuActivity menu = launch(MainMenuActivity.class, start);
        int[] buttons = {R.id.btn_play, R.id.btn_highscore, R.id.btn_about};
        Class<?>[] screens = {BreakoutGame.class, HighScore.class, About.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes each intent it returns, so every click is checked
            // against its own screen.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theMenuShowsTheBootInterstitialWhenItsCountComesRound() throws Exception {
        prefs.setBoolean("first_app_start", false);
        prefs.setInt("adFrequency_boot", 2);
        // One looper slice runs pending main-thread work before the interstitial is read.
        run(16);
        InterstitialAd interstitial = AndroidApp.getInstance().mInterstitialAd;

        // With a boot frequency of 2, the first launch leaves the ad loaded and the second shows
        // it.
        launch(MainMenuActivity.class);
        assertTrue(interstitial.isLoaded());
        launch(MainMenuActivity.class);
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void aStartRefreshesAppDataOnceADay() throws Exception {
        startServer();
        launch(MainMenuActivity.class);
        // The refresh stores lastUpdate when it finishes; a second launch inside the day requests
        // nothing.
        waitFor(() -> prefs.getLong("lastUpdate") > 0);
        launch(MainMenuActivity.class);
        run(500);
        assertEquals(1, appDataRequests());

        // Moving lastUpdate back one full interval makes the elapsed time exceed it by the real
        // time passed, which run(500) made nonzero, so the next launch refreshes.
        prefs.setLong("lastUpdate", prefs.getLong("lastUpdate") - Constants.APP_UPDATE_TIME_MILIS);
        launch(MainMenuActivity.class);
        waitFor(() -> appDataRequests() == 2);
    }

    @Test
    public void appDataStoresEachSettingThenSetsTheLocalPush() throws Exception {
        startServer();
        server.displayInterstitialAd = false;
        server.displayAdBanner = false;
        server.extraLive = false;
        server.startAdFrequency = 5;
        server.localPushFrequency = 6;
        // This score's email matches last_email, and the loaded list puts it first with position
        // 1.
        server.scores.add(new JSONObject().put("name", "Ann").put("email", "ann@example.com").put("score", 9));
        prefs.setString("last_email", "ann@example.com");

        ScoreManager.loadAppDataFromServer();
        waitFor(() -> prefs.getLong("lastUpdate") > 0);
        assertFalse(prefs.getBoolean("displayInterstitialAd", true));
        assertFalse(prefs.getBoolean("displayAdBanner", true));
        assertFalse(prefs.getBoolean("extraLive", true));
        assertEquals(5, prefs.getInt("adFrequency_boot"));
        assertEquals(6, prefs.getInt("localPushFrequency"));
        assertEquals(server.localPushMData, prefs.getString("localPushData"));
        assertEquals("Ann", ScoreManager.getRecords().get(0).getName());
        assertEquals(1, ScoreManager.getBestRecord().getPosition());
        // The refresh sets the alarm from the new frequency: 6 hours.
        assertEquals(6 * AlarmManager.INTERVAL_HOUR, alarms().getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void theLocalPushAlarmPostsItsNotificationAndAFrequencyOfZeroCancelsIt() throws Exception {
        prefs.setInt("localPushFrequency", 2);
        prefs.setString("localPushData", "{\"title\":\"Come back\",\"message\":\"New bricks\"}");
        AlarmReceiver.setAlarm();
        // Sending the PendingIntent delivers the broadcast; the next looper slice runs onReceive.
        alarms().getNextScheduledAlarm().operation.send();
        run(16);

        Notification notification = notifications().get(0);
        // The title comes from the data's title and the text from its message.
        assertEquals("Come back", shadowOf(notification).getContentTitle());
        assertEquals("New bricks", shadowOf(notification).getContentText());

        // Rescheduling with 0 cancels the old alarm and sets none.
        prefs.setInt("localPushFrequency", 0);
        AlarmReceiver.setAlarm();
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void aPushMessageOpensTheMenuWithItsAlert() throws Exception {
        // Type 0 with a base64 large icon posts a notification carrying that icon; its intent's
        // TITLE extra takes the data's title.
        Intent open = push("0", "{\"title\":\"News\",\"large_icon_base64\":\"" + PNG + "\"}");
        assertNotNull(notifications().get(0).getLargeIcon());
        assertEquals("Later", push("0", "{\"title\":\"Later\"}").getStringExtra(Constants.TITLE));

        // Opening the menu with that intent shows an alert titled from the data, with the push's
        // message.
        launch(MainMenuActivity.class, open);
        assertEquals("News", shadowOf(latestAlert()).getTitle().toString());
        assertEquals("Hello", alertMessage());
    }

    @Test
    public void pushTypesOpenTheirUrlOrTheMenuAndBadDataPostsNothing() {
        // Type 1 opens the data's url in a viewer, type 2 opens the menu with no title extra, and
        // data that is not JSON posts nothing.
        Intent url = push("1", "{\"url\":\"https://example.com/news\"}");
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.com/news", url.getDataString());

        Intent menu = push("2", "{}");
        assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertFalse(menu.hasExtra("title"));

        assertNull(push("0", "not json"));
    }

    @Test
    public void theBannerMovesToEachScreenUnlessTheSettingTurnsItOff() {
        LinearLayout aboutSlot = launch(About.class).findViewById(R.id.adView);
        // Each screen's slot takes the one banner, so the menu's launch empties the About slot.
        assertTrue(aboutSlot.getChildAt(0) instanceof AdView);
        LinearLayout menuSlot = launch(MainMenuActivity.class).findViewById(R.id.adView);
        assertTrue(menuSlot.getChildAt(0) instanceof AdView);
        assertEquals(0, aboutSlot.getChildCount());

        // With the banner setting off, a newly launched screen's slot stays empty.
        prefs.setBoolean("displayAdBanner", false);
        assertEquals(0, ((LinearLayout) launch(HighScore.class).findViewById(R.id.adView)).getChildCount());
    }
}
