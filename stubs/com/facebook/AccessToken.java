// Stand-in for the Facebook SDK: a plain sign-in service and Graph API.
package com.facebook;

import java.util.Set;

public class AccessToken {
    public static AccessToken getCurrentAccessToken() { return null; }

    public String getToken() { return null; }

    public String getUserId() { return null; }

    public Set<String> getPermissions() { return null; }
}
