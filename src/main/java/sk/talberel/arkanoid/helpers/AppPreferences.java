/*
 * Lazily created singleton over one private SharedPreferences file, giving typed getters with
 * fixed defaults and setters that write through immediately. getInstance builds it from
 * AndroidApp's static context, so it works only after the Application's onCreate has run.
 */
package sk.talberel.arkanoid.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    public SharedPreferences getAppSharedPreferences() {
        return appSharedPrefs;
    }

    private static AppPreferences preferences;
    private SharedPreferences appSharedPrefs;
    /**
     * One editor is kept for the life of the object; each setter puts a value and commits straight
     * away.
     */
    private SharedPreferences.Editor prefsEditor;
    private static final String APP_SHARED_PREFS = "sk.talberel.arkanoid";

    private AppPreferences(Context context){
        this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public static AppPreferences getInstance() {
        if(preferences == null) {
            preferences = new AppPreferences(AndroidApp.getAppContext());
        }
        return preferences;
    }

    /**
     * Missing keys read as an empty string.
     */
    public String getString(String key) {
        return appSharedPrefs.getString(key, "");
    }

    public String getString(String key, String defaultvalue) {
        return appSharedPrefs.getString(key, defaultvalue);
    }

    /**
     * commit writes synchronously on the calling thread, so the value is on disk when the setter
     * returns.
     */
    public void setString(String key, String value) {
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    /**
     * Missing keys read as false; the two-argument form lets callers such as AndroidApp default to
     * true.
     */
    public Boolean getBoolean(String key) {
        return appSharedPrefs.getBoolean(key, false);
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return appSharedPrefs.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, Boolean value) {
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    public void setInt(String key, int value) {
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }

    public void setLong(String key, long value) {
        prefsEditor.putLong(key, value);
        prefsEditor.commit();
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        appSharedPrefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void setFloat(String key, float value) {
        prefsEditor.putFloat(key, value);
        prefsEditor.commit();
    }

    public float getFloat(String key) {
        return appSharedPrefs.getFloat(key, 0f);
    }

    public long getLong(String key) {
        return appSharedPrefs.getLong(key, 0);
    }

    /**
     * Missing keys read as 0, which canShowAdBoot treats as no boot interstitials.
     */
    public int getInt(String key) {
        return appSharedPrefs.getInt(key, 0);
    }

    public int getInt(String key, int defaultval) {
        return appSharedPrefs.getInt(key, defaultval);
    }
}
