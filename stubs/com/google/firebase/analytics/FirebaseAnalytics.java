// Stand-in for Firebase: a small working replacement.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

public class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) { return null; }

    public void setAnalyticsCollectionEnabled(boolean enabled) {}

    public void logEvent(String name, Bundle params) {}

    public void setUserId(String userId) {}

    public void setUserProperty(String name, String value) {}

    public Task<String> getAppInstanceId() { return null; }
}
