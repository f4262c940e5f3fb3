/*
 * Static utilities with no shared state: resource and device lookups, bitmap decoding and
 * downsampling, URL and email checks, and small UI helpers. Most methods catch their own failures
 * and return an empty string, false or null rather than throw. checkPush shows the dialog for a
 * push notification whose extras were set by MyFcmListenerService.
 */
package sk.talberel.arkanoid.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import sk.talberel.arkanoid.communication.Alert;

public class Helper {
    /**
     * Get string from resources
     */
    public static String getString(int res) {
        // Returns "" rather than throwing when the resource is missing or the app context is not
        // yet set.
        try {
            return AndroidApp.getAppContext().getString(res);
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Get device Android ID value
     */
    public static String getPhoneID() {
        try {
            // ANDROID_ID, sent as the device identifier in push registration; "" if it cannot be
            // read.
            return Settings.Secure.getString(AndroidApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Check if given application is installed
     */
    public static boolean appInstalled(Context context, String uri) {
        // uri is a package name; a successful lookup means installed, and NameNotFoundException
        // means not installed.
        PackageManager pm = context.getPackageManager();
        boolean app_installed;

        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Decode base64 string to bitmap image
     */
    public static Bitmap decodeImage(String base64String) {
        Bitmap out = null;

        // Null or empty input gives null. Invalid base64 throws from Base64.decode and is left for
        // the caller, and bytes that are not an image come back as null.
        if (base64String != null && !base64String.equals("")) {
            byte[] imageAsBytes = Base64.decode(base64String, Base64.DEFAULT);
            if (imageAsBytes != null) {
                out = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            }
        }
        return out;
    }

    /**
     * Check if link has active HTTPS
     */
    public static boolean httpsStatus(String link) {
        try {
            // The cast fails for non-https links, and the HEAD request does network I/O on the
            // calling thread, which Android refuses on the main thread. Both cases, like any
            // response other than 200, return false.
            HttpsURLConnection connection = (HttpsURLConnection) new URL(link).openConnection();
            connection.setRequestMethod("HEAD");
            if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) return true;
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * Check if given value is contained in any of given array values
     */
    public static boolean inArrayContains(String value, String[] array) {
        // This is a substring match, not equality: "level10" matches the element "level". An empty
        // array returns false.
        for (String str : array) {
            if (value.contains(str)) {
                return true;
            }
        }

        return false;
    }

    // For setting image to image view
    public static int calculateSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        // A 2000 by 1000 image requested at 300 by 300 gives halves of 1000 and 500. Both still
        // exceed 300 at size 1, so the size becomes 2; then 500/2 is 250, below 300, so 2 is
        // returned and the image decodes at 1000 by 500. Images already within bounds return 1.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Two passes: the first decode only fills outWidth and outHeight without allocating pixels,
     * calculateSize turns them into a sample size, and the second decode loads the reduced bitmap.
     */
    public static Bitmap decodeBitmapFromResource(Resources res, int resource_id, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeResource(res, resource_id, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resource_id, options);
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input is rejected before the platform email pattern is tried.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean checkPlayServices() {
        // Always reports the services as available.
        return true;
    }

    public static void checkPush(Intent intent) {
        try {
            String title = intent.getStringExtra(Constants.TITLE);
            String message = intent.getStringExtra(Constants.MESSAGE);

            // Both extras are present when the activity was opened from a default-type push
            // notification; otherwise no dialog appears.
            if (title != null && message != null) {
                new Alert()
                        .setType(Alert.AlertType.Dialog)
                        .setTitle(title)
                        .setMessage(message)
                        .Show();
            }
        } catch (Throwable t) {}
    }

    public static void hideKeyboard(Activity context) {
        try {
            // Uses the focused view's window token; with nothing focused the call does nothing.
            View view = context.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Throwable t) {}
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        // True only for an active network that reports connected; a missing ConnectivityManager
        // also gives false.
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }
}
