// Stand-in for the Facebook SDK: a plain sign-in service and Graph API.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject body;

    public GraphResponse(JSONObject body) {
        this.body = body;
    }

    public JSONObject getJSONObject() { return body; }
}
