// Stand-in for Firebase Crashlytics: logs log lines, custom keys (with their type) and the user id.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() { return instance; }

    public void log(String message) {
        Log.i(TAG, "log " + message);
    }

    public void setCustomKey(String key, boolean value) { keep(key, value); }

    public void setCustomKey(String key, double value) { keep(key, value); }

    public void setCustomKey(String key, float value) { keep(key, value); }

    public void setCustomKey(String key, int value) { keep(key, value); }

    public void setCustomKey(String key, String value) { keep(key, value); }

    public void setUserId(String identifier) {
        Log.i(TAG, "user id " + identifier);
    }

    /** Logged as key=value (type), e.g. "key lives=3 (Integer)". */
    private void keep(String key, Object value) {
        Log.i(TAG, "key " + key + "=" + value + " (" + value.getClass().getSimpleName() + ")");
    }
}
