// Stand-in for the Facebook SDK: a plain sign-in service and Graph API.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
