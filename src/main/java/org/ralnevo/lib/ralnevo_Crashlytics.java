/*
 * Bridges string-named commands with JSON parameters to Firebase Crashlytics: breadcrumb log
 * lines, typed custom keys and the user identifier. callCommand picks a private wrapper by command
 * name, reads that wrapper's arguments from params, and returns the wrapper's result as the
 * success flag. No state is kept between calls, and every wrapper looks up the Crashlytics
 * singleton again each time. The lifecycle hooks do nothing, so commands can be sent without any
 * setup step in this class.
 */
package org.ralnevo.lib;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_Crashlytics implements ralnevo_plugin {

    /**
     * Each wrapper forwards straight to the singleton and returns true, so a command fails only
     * when its parameters cannot be read.
     */
    private boolean log(String msg)
    {
        FirebaseCrashlytics.getInstance().log(msg);
        return true;
    }

    private boolean setBoolean(String key, boolean value)
    {

        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        return true;
    }

    private boolean setDouble(String key, double value)
    {

        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        return true;
    }

    private boolean setFloat(String key, float value)
    {

        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        return true;
    }

    private boolean setInt(String key, int value)
    {

        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        return true;
    }

    private boolean setString(String key, String value)
    {

        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        return true;
    }

    private boolean setUserIdentifier(String identifier)
    {

        FirebaseCrashlytics.getInstance().setUserId(identifier);
        return true;
    }

    @Override
    public boolean callCommand(String commandName, JSONObject params, JSONObject result) {

        // Starts false, so a name that matches no branch returns false here, unlike the other
        // plugins, which default to true.
        boolean validCommand = false;
        try {
            if(commandName.equals("log"))
            {
                // A missing or non-string "msg" makes getString throw, which skips the wrapper and
                // leaves the result false.
                validCommand = log(params.getString("msg"));
            }
            else if(commandName.equals("setBool"))
            {
                validCommand = setBoolean(params.getString("key"), params.getBoolean("value"));
            }
            else if(commandName.equals("setDouble"))
            {
                validCommand = setDouble(params.getString("key"), params.getDouble("value"));
            }
            else if(commandName.equals("setFloat"))
            {
                // org.json has no float getter, so the value is read as a double and narrowed; for
                // example 0.1 becomes the nearest float, 0.100000001.
                validCommand = setFloat(params.getString("key"), (float) params.getDouble("value"));
            }
            else if(commandName.equals("setInt"))
            {
                // getInt truncates a fractional number instead of failing; for example 3.9 is
                // stored as 3.
                validCommand = setInt(params.getString("key"), params.getInt("value"));
            }
            else if(commandName.equals("setString"))
            {
                validCommand = setString(params.getString("key"), params.getString("value"));
            }
            else if(commandName.equals("setUserIdentifier"))
            {
                validCommand = setUserIdentifier(params.getString("identifier"));
            }
            else if(commandName.equals("setUserName"))
            {
                params.getString("name");
            }
            else if(commandName.equals("setUserEmail"))
            {
                params.getString("email");
            }
        }catch (JSONException ex)
        {
            // Reached when a required key is missing or has the wrong type; the flag keeps its
            // initial false.
            ex.printStackTrace();
        }

        return validCommand;
    }

    @Override
    public String getName() {
        return "crashlytics";
    }

    @Override
    public void init(Activity instance) {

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
