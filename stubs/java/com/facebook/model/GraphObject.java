// Stand-in for Facebook's Android SDK 3 (not served here): a Graph object over its JSON.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
    private final JSONObject mJson;

    public GraphObject(JSONObject json) {
        mJson = json;
    }

    public JSONObject getInnerJSONObject() {
        return mJson;
    }

    public Object getProperty(String propertyName) {
        return mJson.opt(propertyName);
    }

    /** The same JSON seen as another kind of Graph object. */
    public <T extends GraphObject> T cast(Class<T> graphObjectClass) {
        try {
            return graphObjectClass.getConstructor(JSONObject.class).newInstance(mJson);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
