// Stand-in for the Firebase app start-up: logs that the app was started.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    public static void initializeApp(Context context) {
        Log.i("FirebaseApp", "started " + context.getPackageName());
    }
}
