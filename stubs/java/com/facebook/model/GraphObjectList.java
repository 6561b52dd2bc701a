// Stand-in for Facebook's Android SDK 3 (not served here): a list of Graph objects over its JSON.
package com.facebook.model;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class GraphObjectList<T extends GraphObject> {
    private final JSONArray mArray;

    GraphObjectList(JSONArray array) {
        mArray = array == null ? new JSONArray() : array;
    }

    public <U extends GraphObject> List<U> castToListOf(Class<U> graphObjectClass) {
        List<U> list = new ArrayList<U>();
        for (int i = 0; i < mArray.length(); i++)
            list.add(new GraphObject(mArray.optJSONObject(i)).cast(graphObjectClass));
        return list;
    }
}
