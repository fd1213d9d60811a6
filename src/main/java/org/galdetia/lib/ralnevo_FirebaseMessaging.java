/*
 * Plugin registered under the name "firebase_messaging". When initialised, it copies every extra
 * of the launching intent into a JSON object and logs it. Through callCommand it subscribes the
 * app to a Firebase Cloud Messaging topic, or unsubscribes it, using the "topic" string from the
 * argument JSON. Its lifecycle hooks do nothing.
 */
package org.galdetia.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_FirebaseMessaging implements ralnevo_plugin {
    private String SDK_KEY = "firebase_messaging";

    @Override
    public void init(Activity act) {
        Bundle appBundle = act.getIntent().getExtras();
        JSONObject result = new JSONObject();
        if (appBundle != null) {
            for (String key : appBundle.keySet()) {
                try {
                    // A value that JSONObject.put rejects is skipped silently, so one bad extra
                    // does not stop the remaining keys from being copied.
                    result.put(key, appBundle.get(key));
                } catch (JSONException ignored) {
                }
            }
        }
        Log.d("cocos2d", "URL HASH: " + result.toString());
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public String getName() {
        return this.SDK_KEY;
    }

    @Override
    public boolean callCommand(String command, JSONObject argument_json, JSONObject out_result) {
        // Unrecognised command names leave this true. Only a missing or non-string "topic" makes
        // the command report false.
        boolean success = true;
        if(command.equals("subscribeToTopic")) {
            String topic;
            try {
                topic = argument_json.getString("topic");
                // The Task returned here is not observed, so true means the request was issued,
                // not that the subscription succeeded.
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
            }
        } else if(command.equals("usubscribeFromTopic")) {
            String topic;
            try {
                topic = argument_json.getString("topic");
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }
}
