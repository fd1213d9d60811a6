// Stand-in for the IronSource mediation SDK: a plain ad network whose ad units work once init named them with a non-empty app key.
package com.ironsource.mediationsdk.integration;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

public class IntegrationHelper {
    /** Logs whether the app holds the network permission that ads need. */
    public static void validateIntegration(Activity activity) {
        boolean internet = activity.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
        Log.i("IronSource", "INTERNET permission: " + (internet ? "VERIFIED" : "MISSING"));
    }
}
