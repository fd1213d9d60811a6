// Stand-in for Firebase: a small working replacement.
package appinit;

import android.content.Context;

public class AppInitializer {
    public static void initialize(Context context) {}
}
