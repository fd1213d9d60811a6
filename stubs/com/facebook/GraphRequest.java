// Stand-in for the Facebook SDK: a plain sign-in service and Graph API.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    // What POST kept, by path.
    private static final Map<String, JSONObject> store = new HashMap<>();

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private String path = "me";
    private Bundle parameters = new Bundle();
    private HttpMethod method = HttpMethod.GET;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    // Only tests call this: signs out and forgets everything kept.
    public static void reset() {
        AccessToken.setCurrentAccessToken(null);
        store.clear();
    }

    public void setGraphPath(String path) { this.path = path; }

    public void setParameters(Bundle parameters) { this.parameters = parameters; }

    public void setHttpMethod(HttpMethod method) { this.method = method; }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject body;
            try {
                body = answer();
            } catch (JSONException e) {
                body = null;
            }
            callback.onCompleted(body, new GraphResponse(body));
        });
    }

    private JSONObject answer() throws JSONException {
        if (token == null) {
            return error("An access token is required for " + path);
        }
        switch (method) {
            case POST:
                JSONObject kept = new JSONObject();
                for (String key : parameters.keySet()) {
                    kept.put(key, parameters.getString(key));
                }
                store.put(path, kept);
                return new JSONObject().put("success", true);
            case DELETE:
                return new JSONObject().put("success", store.remove(path) != null);
            default:
                if (path.equals("me")) {
                    // Answers only the id and ignores any fields parameter, which the Graph API
                    // would honour.
                    return new JSONObject().put("id", token.getUserId());
                }
                return store.containsKey(path) ? store.get(path) : error("Nothing at " + path);
        }
    }

    /**
     * Errors arrive in the body under an error key, so callbacks get an object; in the SDK a
     * failed request gives a null object and a separate error.
     */
    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message));
    }
}
