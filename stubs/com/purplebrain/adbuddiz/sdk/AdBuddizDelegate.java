package com.purplebrain.adbuddiz.sdk;

/**
 * Stand-in for the AdBuddiz ad SDK's delegate.
 */
public interface AdBuddizDelegate {
    void didCacheAd();

    void didShowAd();

    void didFailToShowAd(AdBuddizError error);

    void didClick();

    void didHideAd();
}
