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
        // Facebook's SDK 3 returns the RequestAsyncTask it starts; this stub returns nothing and
        // answers from the test's account instead of the network.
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

    /**
     * GET me/friends gives the account's friends; POST {id}/feed keeps the post in the feed of the
     * account ("me" or its id) or of one of its friends, and gives its id.
     */
    private Response answer() {
        JSONObject account = Session.sAccount;
        if (!mSession.isOpened() || account == null)
            return error("The session is not open");
        try {
            // Facebook's Graph service serves any path, but here only GET me/friends and POST
            // {id}/feed are answered, and GET ignores its parameters.
            if (mHttpMethod == HttpMethod.GET && mGraphPath.equals("me/friends")) {
                JSONArray friends = account.optJSONArray("friends");
                return new Response(new GraphObject(new JSONObject().put("data", friends == null ? new JSONArray() : friends)), null);
            }
            JSONObject owner = mGraphPath.endsWith("/feed") ? owner(account, mGraphPath.substring(0, mGraphPath.length() - 5)) : null;
            if (mHttpMethod == HttpMethod.POST && owner != null) {
                if (owner.optJSONArray("feed") == null)
                    owner.put("feed", new JSONArray());
                JSONArray feed = owner.getJSONArray("feed");
                JSONObject post = new JSONObject();
                for (String key : mParameters.keySet())
                    post.put(key, mParameters.get(key));
                // The id is the owner's id and the feed's new length, so the first post on account
                // 1001 gets 1001_1.
                String id = owner.getString("id") + "_" + (feed.length() + 1);
                feed.put(post.put("id", id));
                return new Response(new GraphObject(new JSONObject().put("id", id)), null);
            }
        } catch (JSONException e) {
            return error(e.getMessage());
        }
        return error("Unknown path components: " + mHttpMethod + " " + mGraphPath);
    }

    private static JSONObject owner(JSONObject account, String id) throws JSONException {
        if (id.equals("me") || id.equals(account.getString("id")))
            return account;
        JSONArray friends = account.optJSONArray("friends");
        for (int i = 0; friends != null && i < friends.length(); i++)
            if (id.equals(friends.getJSONObject(i).getString("id")))
                return friends.getJSONObject(i);
        return null;
    }

    private static Response error(String message) {
        return new Response(null, new FacebookRequestError(message));
    }
}
