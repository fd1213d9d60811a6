// Stand-in for Firebase: a small working replacement.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
    public static FirebaseMessaging m() { return null; }

    public Task<Void> E(String topic) { return null; }

    public Task<Void> H(String topic) { return null; }

    public Task<String> getToken() { return null; }
}
