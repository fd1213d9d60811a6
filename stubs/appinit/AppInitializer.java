// Stand-in for the Firebase app start-up: logs that the app was started.
package appinit;

import android.content.Context;
import android.util.Log;

public class AppInitializer {
    public static void initialize(Context context) {
        Log.i("FirebaseApp", "started " + context.getPackageName());
    }
}
