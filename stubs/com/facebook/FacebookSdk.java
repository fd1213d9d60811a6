// Stand-in for the Facebook SDK: a plain sign-in service and Graph API.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {}
}
