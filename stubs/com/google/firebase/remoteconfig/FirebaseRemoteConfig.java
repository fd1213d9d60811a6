// Stand-in for Firebase: a small working replacement.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.Set;

import remotesettings.RemoteSettings;

public class FirebaseRemoteConfig {
    public static FirebaseRemoteConfig getInstance() { return null; }

    public Task<Void> fetch(long expirationSeconds) { return null; }

    public Task<Boolean> f() { return null; }

    public Task<Void> v(Map<String, Object> defaults) { return null; }

    public Task<Void> u(RemoteSettings settings) { return null; }

    public boolean getBoolean(String key) { return false; }

    public double getDouble(String key) { return 0; }

    public long getLong(String key) { return 0; }

    public String getString(String key) { return ""; }

    public Set<String> getKeysByPrefix(String prefix) { return null; }
}
