package com.startapp.android.publish;

/**
 * Stand-in for the StartApp ad SDK's ad: holds whether an ad is loaded and ready to show.
 */
public class Ad {
    AdState state = AdState.NONE;

    public AdState getState() { return state; }

    public enum AdState { NONE, LOADING, READY }
}
