package com.unity3d.ads.android;

import android.app.Activity;

/**
 * Stand-in for the Unity Ads SDK (not served here): told of the activity in front; does nothing.
 */
public class UnityAds {
    public static void changeActivity(Activity activity) {
    }
}
