// Stand-in for Facebook's Android SDK 3 (not served here): a Graph user.
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {
    public GraphUser(JSONObject json) {
        super(json);
    }

    public String getId() {
        return getInnerJSONObject().optString("id", null);
    }

    public String getName() {
        return getInnerJSONObject().optString("name", null);
    }
}
