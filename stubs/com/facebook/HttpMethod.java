// Stand-in for the Facebook SDK: a plain sign-in service and Graph API.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
