package com.startapp.android.publish;

/**
 * Stand-in for the StartApp ad SDK's display listener.
 */
public interface AdDisplayListener {
    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);
}
