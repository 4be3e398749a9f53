package com.ironsource.mobilcore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the MobileCore ad SDK (no network): init and each shown interstitial start loading
 * the next one, which is ready on the main looper's next turn.
 */
public class MobileCore {
    static boolean interstitialReady;

    public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... units) {
        loadInterstitial();
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Nothing is shown: unlike MobileCore's full-screen ad, this only reports the ad closed on the
     * next looper turn.
     */
    public static void showInterstitial(Activity activity, final CallbackResponse callback) {
        if (!interstitialReady) return;
        interstitialReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_CLOSED);
                loadInterstitial();
            }
        });
    }

    static void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = true;
            }
        });
    }

    public enum LOG_TYPE { DEBUG, PRODUCTION }

    public enum AD_UNITS { INTERSTITIAL }
}
