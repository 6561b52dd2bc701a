// Stand-in for Facebook's Android SDK 3 (not served here). Facebook's Graph service is not
// rebuilt: requests are answered from the account that a test's own call gave Session.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session mSession;
    private final String mGraphPath;
    private final Bundle mParameters;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mSession = session;
        mGraphPath = graphPath;
        mParameters = parameters;
        mHttpMethod = httpMethod;
        mCallback = callback;
    }

    /** Answers with the signed-in user, on the main thread. */
    public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
        Session.post(new Runnable() {
            @Override
            public void run() {
                if (session.isOpened() && Session.sAccount != null)
                    callback.onCompleted(new GraphUser(Session.sAccount), new Response(new GraphObject(Session.sAccount), null));
                else
                    callback.onCompleted(null, error("The session is not open"));
            }
        });
    }

    void run() {
        mCallback.onCompleted(answer());
    }

    /** GET me/friends gives the account's friends; POST me/feed keeps the post and gives its id. */
    private Response answer() {
        JSONObject account = Session.sAccount;
        if (!mSession.isOpened() || account == null)
            return error("The session is not open");
        try {
            if (mHttpMethod == HttpMethod.GET && mGraphPath.equals("me/friends")) {
                JSONArray friends = account.optJSONArray("friends");
                return new Response(new GraphObject(new JSONObject().put("data", friends == null ? new JSONArray() : friends)), null);
            }
            if (mHttpMethod == HttpMethod.POST && mGraphPath.equals("me/feed")) {
                if (account.optJSONArray("feed") == null)
                    account.put("feed", new JSONArray());
                JSONArray feed = account.getJSONArray("feed");
                JSONObject post = new JSONObject();
                for (String key : mParameters.keySet())
                    post.put(key, mParameters.get(key));
                String id = account.getString("id") + "_" + (feed.length() + 1);
                feed.put(post.put("id", id));
                return new Response(new GraphObject(new JSONObject().put("id", id)), null);
            }
        } catch (JSONException e) {
            return error(e.getMessage());
        }
        return error("Unknown path components: " + mHttpMethod + " " + mGraphPath);
    }

    private static Response error(String message) {
        return new Response(null, new FacebookRequestError(message));
    }
}
