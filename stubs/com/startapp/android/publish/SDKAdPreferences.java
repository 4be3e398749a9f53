package com.startapp.android.publish;

/**
 * Stand-in for the StartApp ad SDK's targeting preferences: it keeps the age and gender it is given.
 */
public class SDKAdPreferences {
    int age;
    Gender gender;

    public SDKAdPreferences setAge(int age) {
        this.age = age;
        return this;
    }

    public SDKAdPreferences setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public enum Gender { MALE, FEMALE }
}
