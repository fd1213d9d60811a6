// Stand-in for the Facebook SDK: a plain sign-in service and Graph API.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() { return instance; }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {}

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {}

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {}

    public void logOut() {}
}
