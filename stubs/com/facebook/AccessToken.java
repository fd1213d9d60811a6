// Stand-in for the Facebook SDK: a plain sign-in service and Graph API.
package com.facebook;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class AccessToken {
    /**
     * Held only in memory, unlike the SDK, which persists the current token.
     */
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Collection<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = new LinkedHashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() { return current; }

    public static void setCurrentAccessToken(AccessToken token) { current = token; }

    public String getToken() { return token; }

    public String getUserId() { return userId; }

    public Set<String> getPermissions() { return permissions; }
}
