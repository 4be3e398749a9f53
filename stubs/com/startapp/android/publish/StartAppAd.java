package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the StartApp ad SDK's interstitial (no network): a load finishes on the main
 * looper's next turn and calls its listener; showAd shows a ready ad until close() hides it.
 */
public class StartAppAd extends Ad {
    AdDisplayListener shown;

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        loadAd(AdMode.AUTOMATIC, null);
    }

    public void loadAd(AdMode mode, final AdEventListener listener) {
        state = AdState.LOADING;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                state = StartAppSDK.initialized ? AdState.READY : AdState.NONE;
                if (listener == null) return;
                if (state == AdState.READY) listener.onReceiveAd(StartAppAd.this);
                else listener.onFailedToReceiveAd(StartAppAd.this);
            }
        });
    }

    /**
     * No ad is drawn, unlike StartApp's full-screen ad; adDisplayed fires at once and the ad
     * counts as shown until close().
     */
    public boolean showAd(AdDisplayListener listener) {
        if (state != AdState.READY) return false;
        state = AdState.NONE;
        shown = listener;
        listener.adDisplayed(this);
        return true;
    }

    public void close() {
        if (shown == null) return;
        AdDisplayListener listener = shown;
        shown = null;
        listener.adHidden(this);
    }

    public enum AdMode { AUTOMATIC, OFFERWALL }
}
