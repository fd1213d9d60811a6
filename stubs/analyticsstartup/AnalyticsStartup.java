// Stand-in for the Firebase Analytics start-up: logs that analytics was started.
package analyticsstartup;

import android.util.Log;

public class AnalyticsStartup {
    public static void run() {
        Log.i("FirebaseAnalytics", "started");
    }
}
