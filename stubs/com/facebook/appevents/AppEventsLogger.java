// Stand-in for the Facebook SDK: a plain sign-in service and Graph API.
package com.facebook.appevents;

import android.app.Activity;

public class AppEventsLogger {
    public static void activateApp(Activity activity) {}
}
