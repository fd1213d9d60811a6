// Stand-in for the Facebook SDK: a plain sign-in service and Graph API.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() { return null; }
    }
}
