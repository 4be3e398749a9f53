package com.startapp.android.publish;

/**
 * Stand-in for the StartApp ad SDK's targeting preferences: no ads are targeted here, so the age
 * and gender are taken and dropped.
 */
public class SDKAdPreferences {
    public SDKAdPreferences setAge(int age) {
        return this;
    }

    public SDKAdPreferences setGender(Gender gender) {
        return this;
    }

    public enum Gender { MALE, FEMALE }
}
