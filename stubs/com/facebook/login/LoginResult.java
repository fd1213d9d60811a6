// Stand-in for the Facebook SDK: a plain sign-in service and Graph API.
package com.facebook.login;

public class LoginResult {
}
