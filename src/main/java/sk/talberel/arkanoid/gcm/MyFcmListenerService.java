/*
 * Turns incoming Firebase data messages into status-bar notifications. onMessageReceived pulls the
 * type, the message text and a JSON options string out of the message's data map and hands them to
 * the static sendNotification, which can also be called directly with any Context.
 * sendNotification chooses what a tap does from the type and builds the notification with the
 * default notification sound. It posts the notification at once or, when the options give an icon
 * URL, after downloading that icon on a background task. Errors while building are caught and
 * dropped, so a malformed payload yields no notification rather than a crash.
 */
package sk.talberel.arkanoid.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import sk.talberel.arkanoid.R;
import sk.talberel.arkanoid.activities.MainMenuActivity;
import sk.talberel.arkanoid.helpers.AndroidApp;
import sk.talberel.arkanoid.helpers.Constants;
import sk.talberel.arkanoid.helpers.Helper;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Runs for each data message delivered to this service; the three keys read here form the
     * payload contract with the sender, and a key that is absent comes back from the map as null.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map<String, String> data = message.getData();
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Data: " + data);

        // Stays 0, and so takes the default branch in sendNotification, when "type" is missing or
        // not an integer, since parseInt then throws and the empty catch keeps this value.
        int type = 0;

        try {
            type = Integer.parseInt(data.get("type"));
        } catch (Throwable t) {}

        String mess = data.get("message");
        Log.d(TAG, "From: " + data.get("type"));

        // Expected to hold JSON object text with optional keys such as title, url and the
        // large-icon fields read by sendNotification.
        String dataStr = data.get("data");
        Log.d(TAG, "Message: " + mess);
        sendNotification(type, mess, dataStr, this);
    }

    /**
     * Everything from parsing onward sits in one try, so any exception, such as bad JSON or a
     * missing "url" for type 1, ends the call without posting anything. The context argument
     * supplies the PendingIntent, the builder and the NotificationManager, while the app-name
     * fallback comes from AndroidApp's static context.
     */
    public static void sendNotification(int type, String message, String data, Context context) {
        try {
            JSONObject options = new JSONObject(data);
            // Default title, replaced below only when the options carry a "title" string; when
            // that key is absent the empty catch keeps the app name.
            String title = AndroidApp.getAppContext().getString(R.string.app_name);

            try {
                title = options.getString("title");
            } catch (Throwable t) {}

            PendingIntent resultPendingIntent;

            // Type 1 opens a URL, type 2 just reopens the main menu, and every other value,
            // including the parse default 0, reopens the main menu carrying the title and message.
            switch (type) {
                case 1:
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    // A missing "url" throws JSONException here, which the outer catch turns into
                    // no notification.
                    browserIntent.setData(Uri.parse(options.getString("url")));
                    resultPendingIntent = PendingIntent.getActivity(context, 0, browserIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                case 2:
                    Intent appIntent = new Intent(context, MainMenuActivity.class);
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // A random request code gives each notification its own PendingIntent instead
                    // of reusing one built from an equal intent, and FLAG_ONE_SHOT lets it fire
                    // once.
                    resultPendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), appIntent, PendingIntent.FLAG_ONE_SHOT);
                    break;
                default:
                    Intent intent = new Intent(context, MainMenuActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // These extras are what Helper.checkPush reads to show the message in a dialog
                    // once the menu activity opens.
                    intent.putExtra(Constants.TITLE, title);
                    intent.putExtra(Constants.MESSAGE, message);
                    resultPendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);
                    break;
            }

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // setAutoCancel removes the notification when it is tapped; the builder is final so
            // the background task below can add the icon and post it later.
            final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(resultPendingIntent);

            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            try {
                // An inline base64 icon wins over a URL; if decoding it throws, the catch below
                // skips the icon and the notification is still posted without one.
                if(options.has("large_icon_base64")) {
                    notificationBuilder.setLargeIcon(Helper.decodeImage(options.getString("large_icon_base64")));
                } else if(options.has("large_icon_url")) {
                    // The download runs off the calling thread, and onPostExecute then adds the
                    // icon and posts, so the notification appears only after the fetch finishes or
                    // fails.
                    new AsyncTask<String, Void, Bitmap>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Bitmap doInBackground(String... params) {
                            String image_url = params[0];
                            Bitmap bitmap = null;

                            try (InputStream in = (InputStream) new URL(image_url).getContent()) {
                                Bitmap tmp = BitmapFactory.decodeStream(in);
                                // decodeStream returns null for data it cannot decode, and scaling
                                // null throws, so an unreadable image ends in the catch with
                                // bitmap still null. Icons are forced to 128 by 128 pixels without
                                // filtering.
                                bitmap = Bitmap.createScaledBitmap(tmp, 128, 128, false);
                            } catch (Exception e) {
                                // e.getMessage() may be null; the inner catch handles a
                                // NullPointerException from logging it and logs an empty message
                                // instead.
                                try {
                                    Log.e("Download image error", e.getMessage());
                                } catch (NullPointerException s) {
                                    Log.e("Download image error", "");
                                }
                            }
                            return bitmap;
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            // A failed download still posts the notification, only without a large
                            // icon.
                            if (bitmap != null) {
                                notificationBuilder.setLargeIcon(bitmap);
                            }
                            notificationManager.notify(new Random().nextInt(10000), notificationBuilder.build());
                        }
                    }.execute(options.getString("large_icon_url"));
                    // Returning here keeps the synchronous notify below from posting a second,
                    // icon-less copy.
                    return;
                }
            } catch (Throwable t) {}
            // Random ids from 0 to 9999 keep notifications from replacing each other, except when
            // two draws collide.
            notificationManager.notify(new Random().nextInt(10000), notificationBuilder.build());
        } catch (Throwable t) {}
    }
}
