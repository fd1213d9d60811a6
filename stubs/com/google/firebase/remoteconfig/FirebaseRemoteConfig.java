// Stand-in for Firebase Remote Config: defaults, values fetched from a local JSON file, activation.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * The server is the JSON file named by the system property "firebase.remoteconfig.file". Values
 * are kept as text and read as the getter's type.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Only tests call this: a new install, with no defaults and no values. */
    public static void reset() {
        instance = null;
    }

    /** Fails when the property is unset or the file can't be read as JSON. */
    public Task<Void> fetch(long expirationSeconds) {
        return new Task<>(() -> {
            String file = System.getProperty("firebase.remoteconfig.file");
            if (file == null) {
                throw new IllegalStateException("firebase.remoteconfig.file is not set");
            }
            JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            fetched = values;
            return null;
        });
    }

    /** Activates the fetched values; true when there were any to activate. */
    public Task<Boolean> activate() {
        return new Task<>(() -> {
            if (fetched == null) {
                return false;
            }
            active = fetched;
            fetched = null;
            return true;
        });
    }

    /** Sets the defaults. */
    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        return new Task<>(() -> {
            defaults = new HashMap<>();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return null;
        });
    }

    /** Sets the config settings. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<>(() -> {
            Log.i("FirebaseRemoteConfig", "settings applied, developer mode " + settings.developerModeEnabled);
            return null;
        });
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(value(key));
    }

    public double getDouble(String key) {
        String value = value(key);
        return value == null ? 0 : Double.parseDouble(value);
    }

    public long getLong(String key) {
        String value = value(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    public Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>(active.keySet());
        keys.addAll(defaults.keySet());
        keys.removeIf(key -> !key.startsWith(prefix));
        return keys;
    }

    /** The active value, else the default, else null. */
    private String value(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }
}
