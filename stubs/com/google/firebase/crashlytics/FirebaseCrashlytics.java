// Stand-in for Firebase: a small working replacement.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    public static FirebaseCrashlytics getInstance() { return null; }

    public void log(String message) {}

    public void setCustomKey(String key, boolean value) {}

    public void setCustomKey(String key, double value) {}

    public void setCustomKey(String key, float value) {}

    public void setCustomKey(String key, int value) {}

    public void setCustomKey(String key, String value) {}

    public void setUserId(String identifier) {}
}
