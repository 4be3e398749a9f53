package com.purplebrain.adbuddiz.sdk;

/**
 * Stand-in for the AdBuddiz ad SDK's error codes.
 */
public enum AdBuddizError { NO_AD_READY }
