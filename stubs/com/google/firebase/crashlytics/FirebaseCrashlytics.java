// Stand-in for Firebase Crashlytics: keeps and logs log lines, custom keys and the user id.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a crash report would carry; each custom key keeps its value's type. */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private final List<String> lines = new ArrayList<>();
    private final Map<String, Object> keys = new HashMap<>();
    private String userId;

    public static FirebaseCrashlytics getInstance() { return instance; }

    public void log(String message) {
        lines.add(message);
        Log.i("FirebaseCrashlytics", "log " + message);
    }

    public void setCustomKey(String key, boolean value) { keep(key, value); }

    public void setCustomKey(String key, double value) { keep(key, value); }

    public void setCustomKey(String key, float value) { keep(key, value); }

    public void setCustomKey(String key, int value) { keep(key, value); }

    public void setCustomKey(String key, String value) { keep(key, value); }

    public void setUserId(String identifier) {
        userId = identifier;
        Log.i("FirebaseCrashlytics", "user id " + userId);
    }

    private void keep(String key, Object value) {
        keys.put(key, value);
        Log.i("FirebaseCrashlytics", "key " + key + "=" + value + " (" + value.getClass().getSimpleName() + ")");
    }
}
