/*
 * setAlarm schedules a repeating broadcast to this receiver from the stored frequency. Each
 * broadcast reads the stored push data at that moment, so new data applies without rescheduling.
 */
package sk.talberel.arkanoid.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import sk.talberel.arkanoid.gcm.MyFcmListenerService;
import sk.talberel.arkanoid.helpers.AndroidApp;
import sk.talberel.arkanoid.helpers.AppPreferences;
import sk.talberel.arkanoid.helpers.Constants;

/**
 * The local push: fires every LOCAL_PUSH_FREQUENCY hours and posts the notification that
 * LOCAL_PUSH_DATA (a JSON object with title and message) describes.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Replaces any earlier alarm. A frequency of 0 leaves none.
     */
    public static void setAlarm() {
        Context context = AndroidApp.getAppContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same intent match any earlier alarm's PendingIntent, so cancel
        // removes that alarm before a new one is set.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
        alarmManager.cancel(alarmIntent);

        int hours = AppPreferences.getInstance().getInt(Constants.LOCAL_PUSH_FREQUENCY);
        if (hours > 0) {
            // The int hours widen to long on multiplying: 6 gives 21,600,000 ms, first fired one
            // interval from now. RTC alarms do not wake a sleeping device.
            long interval = hours * AlarmManager.INTERVAL_HOUR;
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, alarmIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing or malformed data throws and posts no notification.
        try {
            String data = AppPreferences.getInstance().getString(Constants.LOCAL_PUSH_DATA);
            MyFcmListenerService.sendNotification(0, new JSONObject(data).getString("message"), data, context);
        } catch (Throwable t) {}
    }
}
