/*
 * Sends analytics events, user properties, the user id and the collection switch to Firebase
 * Analytics, chosen by string command names with JSON parameters. init creates the
 * FirebaseAnalytics instance that logEvent, setUserId and setUserProperties use, so it must run
 * before those commands. onStart fetches the app instance id and the messaging token
 * asynchronously into fields. getId and getToken only read those fields, so they return
 * "undefined" until the fetches succeed.
 */
package org.ralnevo.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import analyticsstartup.AnalyticsStartup;

import java.util.Iterator;


import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_FirebaseAnalytics implements ralnevo_plugin {

    /**
     * Placeholder until the onStart listener stores the real id; a failed lookup leaves it
     * unchanged.
     */
    private String appInstanceId = "undefined";
    private String token = "undefined";
    private String logTag = "firebase_analytics";
    /**
     * Null until init; the guard in init keeps a second call from initializing again.
     */
    private FirebaseAnalytics analytics = null;




    private boolean setTrackingEnabled(JSONObject params) {

        try {
            boolean flag = params.getBoolean("enable");
            // Uses its own getInstance call on the host activity rather than the analytics field,
            // so this command does not depend on init.
            FirebaseAnalytics.getInstance(ralnevo.getActivity()).setAnalyticsCollectionEnabled(flag);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds the event Bundle one key at a time: a value whose text contains "." and parses as a
     * number becomes a double, a value that getLong accepts becomes a long, and anything else
     * falls through to the catch. For example {"lvl":3} gives long 3, {"price":"2.5"} gives double
     * 2.5, and {"name":"bob"} gives the string "bob".
     */
    private boolean logEvent(String eventName, JSONObject params) {

        Bundle bundle = new Bundle();

        Iterator<String> iter = params.keys();
        while (iter.hasNext()) {

            String key = iter.next();
            try {
                boolean isDouble = false;
                // Checking for a dot first keeps 2.5 from reaching getLong, which would truncate
                // it to 2.
                if(params.optString(key).contains(".")) //check just in case
                {
                    Double doubleValue = params.optDouble(key);
                    if(!doubleValue.isNaN()) {
                        bundle.putDouble(key, doubleValue);
                        isDouble = true;
                    }
                }
                    // A dotted text that does not parse, such as "1.2.3", also reaches getLong
                    // here and then the fallback.
                    if(!isDouble)
                        bundle.putLong(key, params.getLong(key));
            } catch (JSONException e) {
               // getLong threw, so the value is neither a number nor numeric text; optDouble then
               // yields NaN and the value is stored as its string form, so true becomes "true".
               Double doubleValue = params.optDouble(key);
               String str = params.optString(key);
               if (!doubleValue.isNaN()) {
                   bundle.putDouble(key,doubleValue);
               }
               else if(str != null)
               {
                   bundle.putString(key,str);
               }
               else {
                   Log.e("ralnevo_firebase", "unable to transform json to bundle " +key);
                   bundle.putString("err_key",key);
               }

            }

        }

        analytics.logEvent(eventName, bundle);
        return true;
    }

    private boolean setUserId(String userId) {

        if (userId != null) {
            analytics.setUserId(userId);
            return true;
        }

        return false;
    }

    private boolean setUserProperties(JSONObject params) {

        try {
            Iterator<String> iter = params.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // getString turns numbers into text, so {"age":30} sets the property to "30". A
                // failing key stops the loop, but properties set before it stay set.
                String val = params.getString(key);
                analytics.setUserProperty(key, val);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean callCommand(String commandName, JSONObject params, JSONObject result) {
        // Unknown commands are reported as handled
        boolean validCommand = true;
        try {
            if(commandName.equals("init")){
                validCommand = true;
            }
            else if(commandName.equals("logEvent")){
                String eventName = params.getString("event_name");
                JSONObject paramsObj = params.getJSONObject("params");
                validCommand = logEvent(eventName, paramsObj);
            }
            else if(commandName.equals("setUserProperty")){
                JSONObject paramsObj = params.getJSONObject("params");
                validCommand = setUserProperties(paramsObj);
            }
            else if(commandName.equals("getToken")){
                result.put("token", token);
                validCommand = true;
            }
            else if(commandName.equals("getId")){
                result.put("id",appInstanceId);
                validCommand = true;
            }
            else if(commandName.equals("enableTracking")){
                validCommand = setTrackingEnabled(params);
            }
            else if(commandName.equals("setUserId")){
                String userId = params.getString("user_id");
                validCommand = setUserId(userId);
            }
        }
        catch (JSONException exception){
            exception.printStackTrace();
            validCommand = false;
        }
        return validCommand;
    }

    @Override
    public String getName() {
        return logTag;
    }

    @Override
    public void init(final Activity instance) {
        if(analytics == null) {
            FirebaseApp.initializeApp(instance);
            analytics = FirebaseAnalytics.getInstance(instance);
            // Runs only on the first init, together with the Firebase setup.
            AnalyticsStartup.run();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {
        // Both lookups are asynchronous; until they succeed the fields keep "undefined".
        FirebaseAnalytics.getInstance(ralnevo.getActivity()).getAppInstanceId().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String instanceIdResult) {
                appInstanceId = instanceIdResult;
                Log.d(logTag, "Got app_instance_id: " + appInstanceId);

            }
        });
        // Stores the messaging token for the getToken command; failures add no listener, so the
        // placeholder stays.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(result -> token = result);
    }

    @Override
    public void onStop() {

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
