// Stand-in for the Facebook SDK: a plain sign-in service and Graph API.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
