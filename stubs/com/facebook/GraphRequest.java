// Stand-in for the Facebook SDK: a plain sign-in service and Graph API.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) { return new GraphRequest(); }

    public void setGraphPath(String path) {}

    public void setParameters(Bundle parameters) {}

    public void setHttpMethod(HttpMethod method) {}

    public void executeAsync() {}
}
