/*
 * Puts a plain-text send intent, with the title as subject and the link as text, in a chooser. The
 * chooser starts from the application context, which needs the new-task flag because it is not an
 * activity.
 */
package sk.talberel.arkanoid.helpers;

import android.content.Intent;

/**
 * Shares through the system share sheet, started from the app's context.
 */
public class SocialHelper {
    public static void Share(String title, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, link);

        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AndroidApp.getAppContext().startActivity(chooser);
    }
}
