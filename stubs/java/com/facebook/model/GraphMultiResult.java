// Stand-in for Facebook's Android SDK 3 (not served here): a Graph answer that lists objects.
package com.facebook.model;

import org.json.JSONObject;

public class GraphMultiResult extends GraphObject {
    public GraphMultiResult(JSONObject json) {
        super(json);
    }

    public GraphObjectList<GraphObject> getData() {
        return new GraphObjectList<GraphObject>(getInnerJSONObject().optJSONArray("data"));
    }
}
