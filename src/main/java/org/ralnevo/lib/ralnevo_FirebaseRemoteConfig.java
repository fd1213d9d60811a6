/*
 * Wraps Firebase Remote Config behind string commands: setting defaults, fetching and activating
 * values, and reading typed values or keys. fetch returns at once and later raises onSuccess or
 * onFailed through ralnevo under the name "firebase_remote_config". Fetched values take effect
 * only after activateFetched. The get commands read whatever is currently active on the shared
 * Remote Config instance, or the defaults when nothing has been activated yet. No state is held in
 * the class itself.
 */
package org.ralnevo.lib;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_FirebaseRemoteConfig implements ralnevo_plugin {

    private static String onSuccessEvent = "onSuccess";
    private static String onFailedEvent = "onFailed";

    /**
     * Used both as the plugin name and as the source name of fetch events.
     */
    private String logTag = "firebase_remote_config";

    private boolean activateFetched() {
        // The activation task is not awaited, so a get sent right after this may still see the
        // previous values.
        FirebaseRemoteConfig.getInstance().activate();
        return true;
    }

    /**
     * The argument is passed to Firebase as the cache expiration in seconds: cached values newer
     * than that are returned without a network fetch. The true result means only that the fetch
     * was started.
     */
    private boolean fetch(long expirationDuration)
    {
        FirebaseRemoteConfig.getInstance().fetch(expirationDuration).addOnCompleteListener(new OnCompleteListener<Void>() {

            @Override
            public void onComplete(Task<Void> task) {
                JSONObject params = new JSONObject();
                String eventKey;
                if(task.isSuccessful()) {
                    eventKey = onSuccessEvent;
                }
                else {
                    eventKey = onFailedEvent;
                    // On failure the exception text is added under "error"; when there is none,
                    // the event carries an empty object.
                    Exception exception = task.getException();
                    if (exception != null){
                        try {
                            params.put("error",exception.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                // Both outcomes raise exactly one event, so a listener can wait for either name.
                ralnevo.raiseRalneVoEvent(logTag,eventKey,params);
            }});
        return true;
    }

    private boolean getBoolean(String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    private double getDouble(String key) {
        return FirebaseRemoteConfig.getInstance().getDouble(key);
    }

    private Set<String> getKeysByPrefix(String prefix) {
        return  FirebaseRemoteConfig.getInstance().getKeysByPrefix(prefix);
    }

    private long getLong(String key) {
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }

    private String getString(String key) {
        return  FirebaseRemoteConfig.getInstance().getString(key);
    }

    /**
     * Copies raw JSON values, so numbers, booleans and strings keep their types as defaults. Keys
     * that fail to read are skipped, and the call returns true before the async set finishes.
     */
    private boolean setDefaults(JSONObject params) {

        Map<String, Object> defaults = new HashMap<>();

        Iterator<String> iter = params.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                Object val = params.get(key);
                defaults.put(key, val);
            } catch (JSONException e) {
                continue; //ignore keys that cannot be read
            }
        }

        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
        return true;
    }

    private void setDeveloperMode(boolean isDeveloperMode) {

        FirebaseRemoteConfigSettings.Builder config =  new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(isDeveloperMode);
        // The settings are applied asynchronously and not awaited; fetches started before they
        // land use the earlier settings.
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(config.build());
    }

    @Override
    public boolean callCommand(String commandName, JSONObject params, JSONObject result) {

        // Unknown commands are reported as handled
        boolean validCommand = true;

        try {
            if(commandName.equals("setDefaults"))
            {
                JSONObject paramsObj = params.getJSONObject("params");
                validCommand = setDefaults(paramsObj);
            } else if (commandName.equals("fetch")) {
                long expirationDuration = params.getLong("expiration_duration");
                validCommand = fetch(expirationDuration);
            } else if(commandName.equals("activateFetched")){
                validCommand = activateFetched();

            } else if(commandName.equals("setDeveloperMode")) {

                    setDeveloperMode(params.getBoolean("flag"));
                    validCommand = true;

            } else if (commandName.equals("getBoolean")) {
                // The flag is set before the key is read, but a missing "key" throws before the
                // put, and the catch then resets the flag to false.
                validCommand = true;
                result.put("value", getBoolean(params.getString("key")));
            } else if (commandName.equals("getDouble")) {
                validCommand = true;
                result.put("value", getDouble(params.getString("key")));
            } else if (commandName.equals("getLong")) {
                validCommand = true;
                result.put("value", getLong(params.getString("key")));
            } else if (commandName.equals("getString")) {
                validCommand = true;
                result.put("value", getString(params.getString("key")));
            } else if (commandName.equals("getKeysByPrefix")) {
                validCommand = true;
                Set<String> keys = getKeysByPrefix(params.getString("prefix"));
                // The returned set becomes a JSON array under "keys"; its order follows the set's
                // iteration order.
                result.put("keys",new JSONArray(keys));
            }
        }
        catch (JSONException exception)
        {
            exception.printStackTrace();
            // Any missing or mistyped parameter in the branches above ends here as a failed
            // command.
            validCommand = false;
        }

        return validCommand;
    }

    @Override
    public String getName() {
        return logTag;
    }

    @Override
    public void init(Activity instance) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
