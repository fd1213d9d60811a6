// Stand-in for the Facebook SDK: a plain sign-in service and Graph API.
package com.facebook;

public final class FacebookSdkVersion {
    public static final String BUILD = "0.0.0-standin";
}
