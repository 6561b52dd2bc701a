// Stand-in for Facebook's Android SDK 3 (not served here). Facebook sign-in is not rebuilt: no
// account can sign in unless a test's own call gives one (setAccount). Callbacks arrive on the
// main thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static Session sActiveSession;
    static JSONObject sAccount;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private final List<String> mPermissions = new ArrayList<String>();
        private StatusCallback mCallback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            mPermissions.addAll(permissions);
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            mCallback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        private final List<String> mPermissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            mPermissions = permissions;
        }
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Session build() {
            return new Session();
        }
    }

    private SessionState mState = SessionState.CREATED;
    private final List<String> mPermissions = new ArrayList<String>();
    private StatusCallback mCallback;

    /**
     * A test's own call: the account that can sign in, with its "id", "name" and "friends" (a
     * list of objects with their fields); null for none. Posts are kept in the "feed" of their
     * target.
     */
    public static void setAccount(JSONObject account) {
        sAccount = account;
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public SessionState getState() {
        return mState;
    }

    public boolean isOpened() {
        return mState == SessionState.OPENED || mState == SessionState.OPENED_TOKEN_UPDATED;
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(mPermissions);
    }

    public void openForRead(OpenRequest request) {
        mCallback = request.mCallback;
        if (sAccount == null) {
            setState(SessionState.CLOSED_LOGIN_FAILED);
            return;
        }
        mPermissions.addAll(request.mPermissions);
        setState(SessionState.OPENED);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        mPermissions.addAll(request.mPermissions);
        setState(SessionState.OPENED_TOKEN_UPDATED);
    }

    public void closeAndClearTokenInformation() {
        mPermissions.clear();
        setState(SessionState.CLOSED);
    }

    /** Takes an activity result for the session, recorded through android.util.Log, tag "Facebook". */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("Facebook", "onActivityResult " + requestCode + " " + resultCode);
        return isOpened();
    }

    private void setState(final SessionState state) {
        mState = state;
        final StatusCallback callback = mCallback;
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, state, null);
                }
            });
        }
    }
}
