package com.ironsource.mobilcore;

/**
 * Stand-in for the MobileCore ad SDK's callback, told when a shown interstitial closes.
 */
public interface CallbackResponse {
    void onConfirmation(TYPE type);

    enum TYPE { INTERSTITIAL_CLOSED }
}
