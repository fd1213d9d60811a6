/*
 * Exposes Facebook login, permission queries and Graph API calls to a host that sends named
 * commands with JSON parameters. init must run first: it starts the SDK, logs the app's signing
 * key hashes, and registers a login callback whose CallbackManager onActivityResult later feeds.
 * Login requests, logout and API calls start work and return at once. Their outcomes come back as
 * events raised through ralnevo under this plugin's name: onLogin, onCancel and onError for login,
 * and onGraphResponse for API calls. Queries such as isLoggedIn, getUserID, getAccessToken and
 * getPermissionList read the SDK's current access token and write into the caller's result object.
 */
package org.ralnevo.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.security.MessageDigest;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_Facebook implements ralnevo_plugin {
    private static String pluginName = "facebook";
    private static String loginEventName = "onLogin";
    private static String cancelEventName = "onCancel";
    private static String errorEventName = "onError";
    private static String graphResponseEventName = "onGraphResponse";
    /**
     * Static, so the first init sets it for every instance; validateConfig checks it.
     */
    private static boolean initialized = false;

    /**
     * Null until init calls registerLoginCallback, so onActivityResult depends on init having run.
     */
    private CallbackManager callbackManager;

    /**
     * Converts the JSON params to a string Bundle and the method name to an HttpMethod, then
     * starts the request. It returns true once the request is sent, not when it succeeds; the
     * response arrives later as an onGraphResponse event tagged with id.
     */
    private boolean callApi(String path, String method, JSONObject paramJSON, final String id){

        Bundle params = new Bundle();

        Iterator<String> iter = paramJSON.keys();
        try {
            while (iter.hasNext()) {
                String key = iter.next();
                // getString turns numbers and booleans into text, so {"limit":10} is sent as "10".
                // A nested value that cannot be read ends the copy at that key, but the request is
                // still sent with the keys copied so far.
                String value = paramJSON.getString(key);
                params.putString(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpMethod apiMethod = null;

        // Matching is case-sensitive: "post" falls to the default branch, logs an error, and
        // returns false without sending anything.
        switch(method) {
            case "POST":
                apiMethod = HttpMethod.POST;
                break;
            case "DELETE":
                apiMethod = HttpMethod.DELETE;
                break;
            case "GET":
                apiMethod = HttpMethod.GET;
                break;
            default:
                Log.e("cocos2d-x", "[ralnevo_Facebook] got an unexpected value for api method\n" +
                                               "method values must be `POST`, `GET`, or `DELETE`");
                return false;
        };


        sendGraphRequest(path, apiMethod, params, id);

        return true;
    }

    private void sendGraphRequest(String path, HttpMethod httpMethod, Bundle params, final String id) {
        // newMeRequest is used only as a builder with a callback; its default path is replaced by
        // setGraphPath below, so the request goes to the caller's path.
        GraphRequest graphRequest = GraphRequest.newMeRequest(

                AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        JSONObject eventData = new JSONObject();
                        try {
                            // A response with no JSON body, such as a failed request, is reported
                            // as an empty object so the listener always finds a "response" key.
                            eventData.put("response", (response.getJSONObject() != null) ? response.getJSONObject() : new JSONObject());
                            eventData.put("id", id);
                        } catch (JSONException e) {
                            // If a put fails, the event is still raised, carrying whatever was
                            // added before the failure.
                            Log.e("cocos2d-x", "[ralnevo_Facebook] failed placing parameter 'id' in event data");
                            e.printStackTrace();
                        }

                        // The caller's id is echoed back so it can pair this event with the api
                        // command that started it.
                        ralnevo.raiseRalneVoEvent(pluginName, graphResponseEventName, eventData);
                    }
                });

        graphRequest.setGraphPath(path);
        graphRequest.setParameters(params);
        graphRequest.setHttpMethod(httpMethod);
        graphRequest.executeAsync();
    }

    private String getAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Null when no user is logged in, so the token key is left unset in that case.
        return accessToken == null ? null : accessToken.getToken();
    }

    private boolean putPermissions(JSONObject result) {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Without a token there is nothing to list, so the command reports failure.
        if (accessToken == null) return false;
        // The granted permission set becomes a JSON array; its order follows the set's iteration
        // order.
        JSONArray permissions =  new JSONArray(accessToken.getPermissions());

        try {
            result.put("permissions", permissions);
            return true;
        } catch (JSONException e) {
            Log.e("cocos2d-x", "[ralnevo_facebook] Error creating permissions list. Error: " + e.getMessage());
        }

        return false;
    }

    private String getUserId() {
        // Both checks read the current token. A logout in between could leave
        // getCurrentAccessToken null on the second read.
        return isLoggedIn() ? AccessToken.getCurrentAccessToken().getUserId() : null;
    }

    private String getSdkVersion()
    {
        // The SDK version class is loaded by reflection, so a failed lookup leaves the placeholder
        // "x" instead of throwing.
        ClassLoader classloader = org.ralnevo.lib.ralnevo_Facebook.class.getClassLoader();
        String version = "x";
        try {
            Class FbSDKVersionClass = classloader.loadClass("com.facebook.FacebookSdkVersion");
            // BUILD is read as a static field, hence the null target.
            Object obj = FbSDKVersionClass.getField("BUILD").get(null);
            version = String.valueOf(obj);
        }catch (ClassNotFoundException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException ex)
        {

        }
        return version;
    }

    private boolean isLoggedIn() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return false;
        } else {
            return true;
        }
    }

    private boolean logout() {
        // Logout is synchronous in this code and raises no event; the flag is always true.
        LoginManager.getInstance().logOut();
        return true;
    }

    private Collection<String> toPermissionList(JSONArray permissions) {
        LinkedList<String> permissionsList = new LinkedList<String>();

        try {
            for (int i = 0; i < permissions.length(); i++) {
                // push inserts at the head, so the order is reversed: ["email","public_profile"]
                // becomes public_profile, email. A non-string entry stops parsing there and the
                // entries read so far are still returned.
                permissionsList.push(permissions.getString(i));
            }
        } catch (JSONException e) {
            Log.e("cocos2d-x", "[ralnevo_facebook] Error parsing permissions list. Error: " + e.getMessage());
        }

        return permissionsList;
    }

    private void registerLoginCallback() {
        // The manager is created here and kept so onActivityResult can hand the login activity's
        // result to the SDK, which then calls one of the three callbacks below.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Every event carries an empty object; the caller reads token, user id or
                // permissions through the query commands afterwards.
                ralnevo.raiseRalneVoEvent(pluginName, loginEventName, new JSONObject());
            }

            @Override
            public void onCancel() {
                ralnevo.raiseRalneVoEvent(pluginName, cancelEventName, new JSONObject());
            }

            @Override
            public void onError(FacebookException exception) {
                ralnevo.raiseRalneVoEvent(pluginName, errorEventName, new JSONObject());
            }
        });
    }

    private boolean requestPublishPermissions(JSONArray permissions) {
        Collection<String> permissionsList = toPermissionList(permissions);
        // An empty or unreadable list returns false and starts no login flow.
        if (permissionsList.size() == 0) return false;
        // Only starts the login UI on the host activity; the outcome arrives through the callback
        // registered in init.
        LoginManager.getInstance().logInWithPublishPermissions(ralnevo.getActivity(), permissionsList);
        return true;
    }

    private boolean requestReadPermissions(JSONArray permissions) {
        Collection<String> permissionsList = toPermissionList(permissions);

        if (permissionsList.size() == 0) return false;

        LoginManager.getInstance().logInWithReadPermissions(ralnevo.getActivity(), permissionsList);

        return true;
    }

    @Override
    public boolean callCommand(String commandName, JSONObject params, JSONObject result)  {

        // Unknown commands are reported as handled
        boolean validCommand = true;
        try {
            if(commandName.equals("init"))
            {
                JSONObject config = params.getJSONObject("config");
                // Throws ExceptionInInitializerError if init has not run; that Error is not a
                // JSONException, so this catch block does not stop it.
                validCommand = validateConfig(config);
            }
            else if(commandName.equals("requestReadPermissions"))
            {
                JSONArray permissions = params.getJSONArray("permissions");
                validCommand = requestReadPermissions(permissions);
            }
            else if(commandName.equals("requestPublishPermissions"))
            {
                JSONArray permissions = params.getJSONArray("permissions");
                validCommand = requestPublishPermissions(permissions);
            }
            else if(commandName.equals("logout"))
            {
                validCommand = logout();
            }
            else if(commandName.equals("isLoggedIn"))
            {
                result.put("status", isLoggedIn());

                validCommand = true;
            }
            else if(commandName.equals("getUserID"))
            {
                // getUserId gives null when logged out, and validCommand then turns false through
                // isLoggedIn.
                result.put("userID", getUserId());

                validCommand = isLoggedIn();
            }
            else if(commandName.equals("getAccessToken"))
            {
                result.put("token", getAccessToken());

                validCommand = isLoggedIn();
            }
            else if(commandName.equals("getPermissionList"))
            {
                // Returns false when there is no token or the array cannot be stored.
                validCommand = putPermissions(result);
            }
            else if(commandName.equals("getVersion"))
            {
                result.put("version", getSdkVersion());

                validCommand = true;
            }
            else if(commandName.equals("api")) {
                String path = params.getString("path");
                String method = params.getString("method");
                JSONObject paramJSON = params.getJSONObject("params");
                String id = params.getString("id");

                // A missing path, method, params or id throws before callApi, so the catch reports
                // false.
                validCommand = callApi(path, method, paramJSON, id);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            validCommand = false;
        }

        return validCommand;
    }

    @Override
    public String getName() {
        return pluginName;
    }

    @Override
    public void init(Activity instance) {
        // The SDK is started with the application context before anything else here uses it.
        FacebookSdk.sdkInitialize(instance.getApplicationContext());
        AppEventsLogger.activateApp(instance);

        try {
            // For each signing signature, the SHA digest is Base64-encoded and written to the
            // debug log. Any failure is only logged, so initialization continues.
            PackageInfo info = instance.getPackageManager().getPackageInfo(instance.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("cocos2d-x", "[ralnevo_facebook] KeyHash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            Log.e("cocos2d-x", "[ralnevo_facebook] Failed to load signatures, Exception: " + e.getMessage());
        }

        // Registering here means login commands sent before init have no callback to report
        // through.
        registerLoginCallback();

        // Set last, after setup finished without throwing, so validateConfig only succeeds once
        // this point is reached.
        initialized = true;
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

    /**
     * Throws when init has not run; otherwise it returns true whether or not config has an "id"
     * string.
     */
    public boolean validateConfig(JSONObject config){

        if(initialized){
            String appId = "";
            boolean canReturn = false;
            try {
               appId = config.getString("id");
               canReturn = true;
            }
            catch (JSONException err){

            }
            if(canReturn)
                return true;
        }
        else {
            throw new ExceptionInInitializerError("Facebook sdk not initialized java code");
        }
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK gets every activity result first; returning false lets other handlers see it
        // too.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
        return false;
    }
}
