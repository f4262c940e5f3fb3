/*
 * Shared string keys for the preference store and intent extras, plus a one-day update interval,
 * 24 × 60 × 60 × 1000 milliseconds.
 */
package sk.talberel.arkanoid.helpers;

public final class Constants {
    // app setup
    public static final long APP_UPDATE_TIME_MILIS = 86400000L; // one day
    public static final String APP_UPDATE_STRING ="lastUpdate";
    public static final String APP_SCORE = "score";
    public static final String APP_BEST_SCORE = "score_best";
    /**
     * Read by AndroidApp.loadAd; a missing value counts as true, so the banner shows unless this
     * is set false.
     */
    public static final String APP_DISPLAY_AD = "displayAdBanner";
    public static final String APP_LAST_SCORE = "last_score";
    /**
     * Also defaults to true when missing, and gates both regular and boot-time interstitials.
     */
    public static final String APP_DISPLAY_INTERSTITIAL_AD = "displayInterstitialAd";
    public static final String APP_LEVEL = "level";
    public static final String APP_LIVES = "lives";
    public static final String APP_EXTRA_LIVE = "extraLive";

    // first app start
    public static final String FIRST_APP_START = "first_app_start";

    // Ads
    public static final String AD_FREQUENCY_BOOT = "adFrequency_boot";
    /**
     * Boots counted since the last boot interstitial; canShowAdBoot increments it and resets it to
     * 0 when it reaches the frequency.
     */
    public static final String AD_FREQUENCY_BOOT_COUNTER = "adFrequency_boot_counter";

    // local push
    public static final String LOCAL_PUSH_DATA = "localPushData";
    public static final String LOCAL_PUSH_FREQUENCY = "localPushFrequency";

    // API
    public static final String API_SAVE_RECORD = "add-score";
    public static final String EMAIL_IS_CONFIRMED = "email_is_confirmed";
    public static final String LAST_EMAIL = "last_email";
    public static final String LAST_NICK = "last_NICK";

    /**
     * Extra keys written by MyFcmListenerService.sendNotification and read by Helper.checkPush.
     */
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
}
