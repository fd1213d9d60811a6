// Stand-in for Firebase Analytics: logs events, user id and properties while collection is on.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/** Keeps its install state (collection switch, app instance id) in the app's preferences. */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private final SharedPreferences prefs;

    private FirebaseAnalytics(Context context) {
        prefs = context.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics(context);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        prefs.edit().putBoolean("collection", enabled).apply();
        Log.i(TAG, "collection " + (enabled ? "on" : "off"));
    }

    /** Each param as name=value (type), e.g. "level score=3 (Long)". */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name);
        for (String key : params.keySet()) {
            Object value = params.get(key);
            text.append(' ').append(key).append('=').append(value)
                    .append(" (").append(value.getClass().getSimpleName()).append(')');
        }
        record("event " + text);
    }

    public void setUserId(String userId) {
        record("user id " + userId);
    }

    public void setUserProperty(String name, String value) {
        record("user property " + name + "=" + value);
    }

    /** Made once per install and kept. */
    public Task<String> getAppInstanceId() {
        return new Task<>(() -> {
            String id = prefs.getString("app_instance_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("app_instance_id", id).apply();
            }
            return id;
        });
    }

    private void record(String text) {
        if (prefs.getBoolean("collection", true)) {
            Log.i(TAG, text);
        }
    }
}
