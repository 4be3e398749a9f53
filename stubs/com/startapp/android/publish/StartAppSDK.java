package com.startapp.android.publish;

import android.app.Activity;

/**
 * Stand-in for the StartApp ad SDK's entry point (no network): init only marks the SDK ready, so
 * that StartAppAd loads ads afterwards.
 */
public class StartAppSDK {
    static boolean initialized;

    public static void init(Activity activity, String appId, String developerId, SDKAdPreferences preferences) {
        initialized = true;
    }
}
