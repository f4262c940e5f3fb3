/*
 * Runs Helper's static checks against Robolectric's application, then launches About. It checks
 * About's text, the back button's font class and bold style, and that the button finishes the
 * activity.
 */
package sk.talberel.arkanoid;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sk.talberel.arkanoid.activities.About;
import sk.talberel.arkanoid.helpers.Helper;
import sk.talberel.arkanoid.helpers.TextViewCaviarDreams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelperTest extends AppTest {

    @Test
    public void helpersCheckEmailsImagesAppsAndLinks() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(Helper.isValidEmail("ann@example.com"));
        assertFalse(Helper.isValidEmail("ann@"));
        assertFalse(Helper.isValidEmail(""));

        // "level-8" holds "8" and passes; "level" holds no "x" and fails.
        assertTrue(Helper.inArrayContains("level-8", new String[]{"x", "8"}));
        assertFalse(Helper.inArrayContains("level", new String[]{"x"}));

        // Null and empty input give null rather than throwing; the PNG string from MainMenuTest
        // decodes.
        assertNull(Helper.decodeImage(null));
        assertNull(Helper.decodeImage(""));
        assertNotNull(Helper.decodeImage(MainMenuTest.PNG));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 1000;
        options.outHeight = 2000;
        // For a 1000 by 2000 source, a 300 by 300 request gives 2 and a request of the full size
        // gives 1.
        assertEquals(2, Helper.calculateSize(options, 300, 300));
        assertEquals(1, Helper.calculateSize(options, 1000, 2000));
        // The ball drawable decodes 16 wide for a 100 by 100 request.
        assertEquals(16, Helper.decodeBitmapFromResource(app.getResources(), R.drawable.ball, 100, 100).getWidth());

        assertTrue(Helper.appInstalled(app, app.getPackageName()));
        assertFalse(Helper.appInstalled(app, "no.such.app"));
        assertTrue(Helper.isNetworkAvailable(app));
        // A plain http URL gives false.
        assertFalse(Helper.httpsStatus("http://localhost/"));
        // Resource id 0 gives the empty string.
        assertEquals("", Helper.getString(0));
    }

    @Test
    public void theAboutScreenShowsItsTextInBoldCaviarDreamsAndGoesBack() {
        About about = launch(About.class);
        assertTrue(shadowOf((View) about.findViewById(android.R.id.content)).innerText().contains("Break every brick with the ball."));
        TextView back = about.findViewById(R.id.btn_back);
        assertTrue(back instanceof TextViewCaviarDreams);
        assertEquals(Typeface.BOLD, back.getTypeface().getStyle());

        back.performClick();
        assertTrue(about.isFinishing());
    }
}
