package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdBuddiz ad SDK (no network): cacheAds and each shown ad load the next ad, which
 * is ready on the main looper's next turn; the delegate hears of it there too.
 */
public class AdBuddiz {
    static String publisherKey;
    static boolean ready;
    static AdBuddizDelegate delegate;

    public static void setPublisherKey(String key) {
        publisherKey = key;
    }

    public static void setDelegate(AdBuddizDelegate newDelegate) {
        delegate = newDelegate;
    }

    public static void cacheAds(Activity activity) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = publisherKey != null;
                if (ready && delegate != null) delegate.didCacheAd();
            }
        });
    }

    public static boolean isReadyToShowAd(Activity activity) {
        return ready;
    }

    /**
     * No ad reaches the screen, unlike AdBuddiz's full-screen ad, and didClick and didHideAd are
     * never called here.
     */
    public static void showAd(final Activity activity) {
        final boolean shown = ready;
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null) return;
                if (shown) delegate.didShowAd();
                else delegate.didFailToShowAd(AdBuddizError.NO_AD_READY);
            }
        });
        if (shown) cacheAds(activity);
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
