// Stand-in for Facebook's Android SDK 3 (not served here): a Graph request's answer.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    private final GraphObject mGraphObject;
    private final FacebookRequestError mError;

    Response(GraphObject graphObject, FacebookRequestError error) {
        mGraphObject = graphObject;
        mError = error;
    }

    public GraphObject getGraphObject() {
        return mGraphObject;
    }

    public <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass) {
        return mGraphObject == null ? null : mGraphObject.cast(graphObjectClass);
    }

    public FacebookRequestError getError() {
        return mError;
    }
}
