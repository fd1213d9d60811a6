// Stand-in for the Facebook SDK: a plain sign-in service and Graph API.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    public JSONObject getJSONObject() { return null; }
}
