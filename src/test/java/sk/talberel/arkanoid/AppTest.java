/*
 * Subclasses launch activities through launch, which records each controller for tearDown. They
 * reach app state through prefs, private fields by reflection and Robolectric's shadows.
 * startServer binds the test server to the port of the app's api_url, so the app's real HTTP
 * requests reach it. waitFor and run step the paused main looper together with real time, so work
 * that the app's background threads post back to it gets run.
 */
package sk.talberel.arkanoid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import scoreserver.ScoreServer;
import sk.talberel.arkanoid.helpers.AppPreferences;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a fresh app: its preferences cleared (AppPreferences keeps one instance for
 * the process), the score server stand-in when a test starts it, and every activity it launched
 * taken down afterwards, so that no game thread outlives its test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final AppPreferences prefs = AppPreferences.getInstance();
    protected ScoreServer server;
    protected final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void clearPreferences() {
        // commit writes synchronously, so the cleared values are in place before the test body
        // runs.
        prefs.getAppSharedPreferences().edit().clear().commit();
    }

    @After
    public void tearDown() {
        destroyActivities();
        if (server != null) {
            server.stop();
        }
    }

    protected void destroyActivities() {
        for (ActivityController<?> controller : launched) {
            controller.pause().stop().destroy();
        }
        // Clearing the list lets a test call this itself without tearDown destroying the same
        // activities again.
        launched.clear();
    }

    protected ScoreServer startServer() throws Exception {
        server = new ScoreServer().start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_url)).getPort());
        return server;
    }

    protected <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // setup takes the activity through create, start and resume, so it is on screen when
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, null);
    }

    /**
     * Runs the main looper 16 ms at a time, while the app's own threads run on the real clock,
     * until the condition holds (two minutes at most).
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each slice, so one already true returns at once; 7500
        // slices of 16 ms make the two minutes.
        for (int i = 0; i < 7500 && !condition.getAsBoolean(); i++) {
            run(16);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static void run(int millis) throws InterruptedException {
        // Rounds up to whole 16 ms slices: 500 gives 32 slices, 512 ms in all, and 0 runs nothing.
        for (int i = 0; i < millis; i += 16) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            // The sleep gives the app's real threads time to progress between looper steps.
            Thread.sleep(16);
        }
    }

    protected static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static void pressAlertButton(int which) {
        latestAlert().getButton(which).performClick();
        // Idling runs the work the click posted to the main looper before the test checks the
        // result.
        shadowOf(getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String alertMessage() {
        return shadowOf(latestAlert()).getMessage().toString();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field inherited from a
        // superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    protected static void setField(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
