/*
 * Application subclass that publishes the process-wide context and instance and owns the ad
 * objects: one banner view, an interstitial and a rewarded video. onCreate sets those statics,
 * starts the ad SDKs, begins loading and forces the English locale. Callers hand an Action to
 * showInterstitial or showRewardedVideo, and it runs when the interstitial closes, straight away
 * if no interstitial is shown, or when a reward is granted. canShowAdBoot decides whether a
 * start-up interstitial is due from counters kept in AppPreferences.
 */
package sk.talberel.arkanoid.helpers;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

import java.util.Locale;

import sk.talberel.arkanoid.R;
import sk.talberel.arkanoid.communication.Alert;

public class AndroidApp extends Application {

    /**
     * Static handles assigned in onCreate; getAppContext and getInstance return null until then,
     * which AppPreferences.getInstance and Helper depend on.
     */
    private static AndroidApp app;
    private static Context context;
    /**
     * Replaced with a freshly loading instance after every close, so the next show has a newly
     * loaded ad.
     */
    public InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    private AdRequest.Builder builder;
    private AdView adView;
    /**
     * Set when a rewarded load starts and cleared by the loaded or failed callback, so only one
     * load runs at a time.
     */
    private boolean rewardedVideoIsLoading = false;
    private Action rewardedVideoAction;
    /**
     * Pending work for the current interstitial request; each path that runs it sets it back to
     * null, so it runs at most once.
     */
    private Action action = null;

    public static Context getAppContext() {
        return context;
    }

    public static AndroidApp getInstance() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One builder serves every banner, interstitial and rewarded request; the listed devices
        // receive test ads instead of live ones.
        builder = new AdRequest.Builder();
        builder
                .addTestDevice("BE3F84E0B36A87F6AFFDC5A329177373")
                .addTestDevice("AE84EDB50A18366BEB78AA36BF74CFB8")
                .addTestDevice("8DACCC1A58DC3423D4BE33AD31DAD4B9")
                .addTestDevice("121AC881BD70F9BB87349D66F138BA8D")
                .addTestDevice("7F4D3AD88250BE0DD126722415131745")
                .addTestDevice("C13784EB922B461BFB632F30B8FCD8D1")
                .addTestDevice("C70CF61BE0A1DE7C8954057C9C0F923E")
                .addTestDevice("266FD77ED3278CEF2EC9334BF89AF784")
                .addTestDevice("BAC03572F196B59A355643D4DF14AB53")
                .setRequestAgent("android_studio:ad_template");
        try {
            context = getApplicationContext();
            app = this;
            registerActivityLifecycleCallbacks(Alert.ACTIVITY_TRACKER);

            // With no mobile ads app ID configured, ads load straight away; otherwise MobileAds
            // and MoPub are initialized and the banner and interstitial are created in MoPub's
            // completion callback.
            if (TextUtils.isEmpty(getString(R.string.mobile_ads_id))) {
                mInterstitialAd = newInterstitialAd();
                loadInterstitial();
                adBannerInit();
            } else {
                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getString(R.string.mopub_interstitial_ad_unit_id)).build();
                MobileAds.initialize(this, getString(R.string.mobile_ads_id));
                MoPub.initializeSdk(this, sdkConfiguration, () -> {
                    mInterstitialAd = newInterstitialAd();
                    loadInterstitial();
                    adBannerInit();
                });
            }

            AppLovinSdk.initializeSdk(context);

            // Runs whichever branch was taken, so an interstitial exists and is loading when
            // onCreate returns, even in the branch that defers creation to the MoPub callback.
            mInterstitialAd = newInterstitialAd();
            loadInterstitial();

            // Forces English as the default locale and for this app's resources, whatever the
            // device language.
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } catch (Throwable t) {}
    }

    /**
     * Loads the banner into a view not yet attached anywhere; loadAd places it into a layout
     * later.
     */
    private void adBannerInit() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Helper.getString(R.string.banner_ad_unit_id));
        adView.loadAd(builder.build());
    }

    /**
     * Moves the single shared banner into the given layout and shows it, unless the
     * displayAdBanner preference is false. Before adBannerInit has run the banner is null, and the
     * call quietly does nothing.
     */
    public void loadAd(LinearLayout view) {
        try {
            if (AppPreferences.getInstance().getBoolean(Constants.APP_DISPLAY_AD, true)) {
                // A view can have only one parent, so the banner is detached from the previous
                // screen's layout first; addView would throw otherwise.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                view.addView(adView);
                view.setVisibility(View.VISIBLE);
            }
        } catch (Throwable t) {}
    }

    /**
     * The listener chains reloads: each close swaps in a new loading interstitial and then runs
     * the pending action, so work queued through showInterstitial happens after the user dismisses
     * the ad.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdClosed() {
                mInterstitialAd = newInterstitialAd();
                loadInterstitial();

                try {
                    if (action != null) {
                        action.run();
                        action = null;
                    }
                } catch (Throwable t) {}
            }
        });
        return interstitialAd;
    }

    /**
     * With boot true, canShowAdBoot decides and updates its counters; otherwise only the
     * interstitial preference is checked. If an ad is ready it is shown and the action waits for
     * onAdClosed; if not, a new load starts and the action runs now, so the caller's flow never
     * stalls on an unloaded ad.
     */
    private void showInterstitial(boolean boot) {
        try {
            AppPreferences preferences = AppPreferences.getInstance();

            if ((boot ? canShowAdBoot() : preferences.getBoolean(Constants.APP_DISPLAY_INTERSTITIAL_AD, true))) {
                if(mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                else {
                    mInterstitialAd = newInterstitialAd();
                    this.loadInterstitial();

                    if (action != null) {
                        action.run();
                        action = null;
                    }
                }
            } else {
                // Ads are disabled or not due, so the action runs at once.
                if (action != null) {
                    action.run();
                    action = null;
                }
            }
        } catch (Throwable t) {}
    }

    private void loadInterstitial() {
        mInterstitialAd.loadAd(builder.build());
    }

    public static void showInterstitial(Action action) {
        showInterstitial(action, false);
    }

    /**
     * Stores the action on the shared instance before showing; if no application instance is set,
     * the exception is swallowed and the action never runs.
     */
    public static void showInterstitial(Action action, boolean boot) {
        try {
            getInstance().action = action;
            getInstance().showInterstitial(boot);
        } catch (Throwable t) {}
    }

    public boolean canShowAdBoot() {
        return canShowAdBoot(false);
    }

    /**
     * Returns true on the very first start, clearing that flag even in debug, then on every
     * AD_FREQUENCY_BOOT-th call. With a frequency of 3, the counter goes to 1 and 2 returning
     * false, then reaches 3, returns true and resets to 0. A frequency of 0, which is also what a
     * missing value reads as, never shows again after the first start. With debug true the counter
     * is not saved, so repeated checks see the same result.
     */
    public boolean canShowAdBoot(boolean debug) {
        AppPreferences preferences = AppPreferences.getInstance();

        if(preferences.getBoolean(Constants.APP_DISPLAY_INTERSTITIAL_AD, true)) {
            if (preferences.getBoolean(Constants.FIRST_APP_START, true)) {
                preferences.setBoolean(Constants.FIRST_APP_START, false);
                return true;
            } else {
                int diff = preferences.getInt(Constants.AD_FREQUENCY_BOOT);
                int counter = preferences.getInt(Constants.AD_FREQUENCY_BOOT_COUNTER) + 1;

                if (!debug) {
                    preferences.setInt(Constants.AD_FREQUENCY_BOOT_COUNTER, counter);
                }

                if (diff == 0) {
                    return false;
                }
                else {
                    if (diff <= counter) {
                        if (!debug) {
                            preferences.setInt(Constants.AD_FREQUENCY_BOOT_COUNTER, 0);
                        }
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The action runs only from onRewarded, so if no video is loaded yet this just starts a load
     * and nothing runs now. Requires loadRewardedVideoAd(Context) to have been called first, since
     * that creates mRewardedVideoAd.
     */
    public void showRewardedVideo(Action action) {
        this.rewardedVideoAction = action;

        if (this.mRewardedVideoAd.isLoaded()) {
            this.mRewardedVideoAd.show();
        }
        else {
            this.loadRewardedVideoAd();
        }
    }

    /**
     * Creates the rewarded video object for the given context, wires the listener and starts the
     * first load.
     */
    public void loadRewardedVideoAd(Context context) {
        this.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        this.mRewardedVideoAd.setRewardedVideoAdListener(videoAdListener);
        this.loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        // Skips when no rewarded object exists yet or a load is already in flight.
        if (this.mRewardedVideoAd != null && !this.rewardedVideoIsLoading) {
            this.rewardedVideoIsLoading = true;
            this.mRewardedVideoAd.loadAd(context.getString(R.string.rewarded_video_ad_unit_id), builder.build());
        }
    }

    /**
     * Keeps rewardedVideoIsLoading in step with load results and reloads after each close so a
     * video is ready for the next request.
     */
    private RewardedVideoAdListener videoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            Log.d(TAG, "onRewardedVideoAdLoaded");
            rewardedVideoIsLoading = false;
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Log.d(TAG, "onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoStarted() {
            Log.d(TAG, "onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Log.d(TAG, "onRewardedVideoAdClosed");
            loadRewardedVideoAd();
        }

        // Called when the viewer earns the reward; runs the Action passed to the latest
        // showRewardedVideo.
        @Override
        public void onRewarded(RewardItem rewardItem) {
            Log.d(TAG, "onRewarded");
            // Reward the user.
            rewardedVideoAction.run();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Log.d(TAG, "onRewardedVideoAdLeftApplication");
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            Log.d(TAG, "onRewardedVideoAdFailedToLoad");
            rewardedVideoIsLoading = false;
        }

        @Override
        public void onRewardedVideoCompleted() {
            Log.d(TAG, "onRewardedVideoCompleted");
        }
    };

    public static final String TAG = "AndroidApp.class";

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
     * on platforms without native multidex support.
     */
    @Override
    protected void attachBaseContext(android.content.Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
