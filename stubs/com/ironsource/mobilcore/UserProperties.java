package com.ironsource.mobilcore;

/**
 * Stand-in for the MobileCore ad SDK's user properties; only the gender values are used.
 */
public class UserProperties {
    public enum Gender { MALE, FEMALE }
}
