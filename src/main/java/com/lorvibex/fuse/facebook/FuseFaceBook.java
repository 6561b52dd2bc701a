/*
 * Bridges Facebook SDK login, wall posting and friend listing to native code, reporting each
 * outcome through Jni.OnEventMessage. PostOnWall, GetFriends and Like store their request in
 * fields and a pending-event code, then call Login. Login, on the UI thread, either opens a
 * session or, when already logged in, dispatches the pending event at once. Otherwise the status
 * callback in login dispatches it once the user is fetched or the token is updated. The instance
 * also registers itself as a broadcast receiver so activity results reach the active session, and
 * unregisters itself on a destroy message.
 */
package com.lorvibex.fuse.facebook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.lorvibex.fuse.Jni;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FuseFaceBook extends BroadcastReceiver {

	private Activity mActivity;
	/**
	 * Read permissions requested when login opens the session.
	 */
	private String[] mPermissions = new String[] { "read_stream", "email",
			"friends_birthday" };
	/**
	 * Publish permissions; processPost posts only when the session already holds every one of
	 * these, and requests them otherwise.
	 */
	private String[] mPostPermissions = new String[] { "status_update",
			"publish_actions" };
	/**
	 * Set from the user fetched after login; Login treats null as not logged in, and
	 * processFriends prefixes its result with it.
	 */
	private String mFBUID = null;

	/**
	 * Target of the feed request: the given postID, or "me" when it is empty, giving the path
	 * "me/feed".
	 */
	private String mPostUID = null;

	private String mLikeID = null;

	/**
	 * Built by PostOnWall and sent by processPost, possibly only after a publish permission
	 * request has completed.
	 */
	private Bundle mPostBundle = null;
	private String mPostString = null;

	/**
	 * Login skips login only when this is true, the active session is open and mFBUID is set.
	 */
	private boolean mbLoggedin = false;
	/**
	 * Holds one of the k constants below; only one request can wait, so a later call overwrites an
	 * earlier one that has not been dispatched.
	 */
	private int mPendingEvent = kNone;

	private Activity mContext;

	private static final int kNone = 0;
	private static final int kPostOnWall = 1;
	private static final int kLike = 2;
	private static final int kGetFriends = 3;

	static final String LOG_TAG = "FuseFaceBook";
	/**
	 * Read once when the class loads, so later logging changes do not affect this class.
	 */
	private static boolean mDebug = Jni.IsLogging(Jni.kLogFacebook);

	/**
	 * Registers this receiver for the custom message action; it stays registered until a "destroy"
	 * message arrives. In debug mode it also logs the Base64 SHA digest of each signing signature
	 * of the named package.
	 */
	public FuseFaceBook(final Activity context, String szAppID) {
		if (mDebug)
			Log.i(LOG_TAG, "Initialize APPID=" + szAppID.toString());

		mContext = context;
		mContext.registerReceiver(this, new IntentFilter(
				"com.lorvibex.fuse.custom.message"));

		if (mDebug) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo("com.lorvibex.rthunder2",
						PackageManager.GET_SIGNATURES);
				for (Signature signature : info.signatures) {
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					String s = new String(Base64.encode(md.digest(), Base64.DEFAULT));

					Log.e(LOG_TAG, s);
				}
			} catch (Exception e) {
				Log.e("exception", e.toString());
			}
		}
	}

	public void Initialize(String szAppID) {
	}

	/**
	 * Builds a fresh session and, when it has a cached token or login UI is allowed, makes it
	 * active and opens it for reading. Otherwise it returns null and leaves the active session
	 * untouched.
	 */
	private static Session openActiveSession(Activity context,
			boolean allowLoginUI, Session.StatusCallback callback,
			List<String> permissions) {

		Session.OpenRequest openRequest = new Session.OpenRequest(context)
				.setPermissions(permissions).setCallback(callback);

		Session session = new Session.Builder(context).build();
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())
				|| allowLoginUI) {
			Session.setActiveSession(session);
			session.openForRead(openRequest);
			return session;
		}
		return null;
	}

	void login() {
		openActiveSession(mContext, true, new Session.StatusCallback() {

			@Override
			public void call(final Session session, SessionState state,
					Exception exception) {
				if (mDebug)
					Log.i(LOG_TAG, "call:" + state);
				// On OPENED the user is fetched first, so pending work runs only once mFBUID is
				// known.
				if (state == SessionState.OPENED) {
					Request.executeMeRequestAsync(session,
							new Request.GraphUserCallback() {
								@Override
								public void onCompleted(GraphUser user,
										Response response) {
									if (user != null) {
										mFBUID = user.getId();
										mbLoggedin = true;

										Jni.OnEventMessage(Jni.Event_Connect, Jni.Connect_Facebook, 48, 0,
												mFBUID);

										// Cleared first: processPost sets it again while it waits for publish permissions.
										int pending = mPendingEvent;
										mPendingEvent = kNone;
										// Only post and friends requests are resumed here; other
										// codes are simply cleared.
										switch (pending) {
										case kPostOnWall:
											processPost();
											break;

										case kGetFriends:
											processFriends();
											break;
										}

									} else {
										mPendingEvent = kNone;
										mbLoggedin = false;
										Jni.OnEventMessage(Jni.Event_Connect, Jni.Connect_Facebook, 48,
												-1, "login error");
									}
								}
							});
				} else if (state == SessionState.OPENED_TOKEN_UPDATED) {

					switch (mPendingEvent) {
					case kPostOnWall:
						processPost();
						break;

					case kGetFriends:
						processFriends();
						break;
					}

					mPendingEvent = kNone;

				} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
					// A failed login drops any pending request and reports -1 as the status.
					mPendingEvent = kNone;
					mbLoggedin = false;
					Jni.OnEventMessage(Jni.Event_Connect, Jni.Connect_Facebook, 48, -1, "login error");
				}
			}
		}, Arrays.asList(mPermissions));
	}

	/**
	 * The check and dispatch run on the UI thread, so the END log may appear before they do when
	 * called from another thread.
	 */
	public void Login() {
		if (mDebug)
			Log.i(LOG_TAG, "Login START");

		mContext.runOnUiThread(new Runnable() {
			public void run() {
				Session session = Session.getActiveSession();

				if (session == null || !session.isOpened() || mFBUID == null
						|| !mbLoggedin) {
					login();
				}

				else {

					// Cleared first: processPost sets it again while it waits for publish permissions.
					int pending = mPendingEvent;
					mPendingEvent = kNone;
					switch (pending) {

					// With nothing pending, a repeat Login just re-reports the connect with the
					// known id.
					case kNone:
						Jni.OnEventMessage(Jni.Event_Connect, Jni.Connect_Facebook, 48, 0, mFBUID);
						break;

					case kPostOnWall:
						processPost();
						break;

					case kLike:
						break;

					case kGetFriends:
						processFriends();
						break;

					}

				}
			}
		});
		if (mDebug)
			Log.i(LOG_TAG, "Login END");
	}

	/**
	 * Clearing the token means the next login needs the login UI again; resetting mbLoggedin makes
	 * Login call login even though mFBUID is kept.
	 */
	public void Logout() {
		if (mDebug)
			Log.i(LOG_TAG, "Logout START");

		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}

		mbLoggedin = false;

		Jni.OnEventMessage(Jni.Event_Connect, Jni.Connect_Facebook, 49, 0, "logout");

		if (mDebug)
			Log.i(LOG_TAG, "Logout END");
	}

	/**
	 * Only records the target and pending event; the Login dispatch treats kLike as a no-op.
	 */
	public void Like(String postId) {
		mLikeID = postId;
		mPendingEvent = kLike;

		Login();
	}

	public void GetFriends(boolean apponly) {
		mPendingEvent = kGetFriends;

		Login();
	}

	/**
	 * Every argument must be non-null, since length() is called on each; empty strings are left
	 * out of the bundle. Example: message "Hi", postID "" gives mPostUID "me" and a bundle holding
	 * only caption=Hi.
	 */
	public void PostOnWall(String message, String description,
			String pictureUrl, String linkUrl, String linkName, String postID) {
		if (mDebug)
			Log.i(LOG_TAG, ">PostOnWall");

		if (postID.length() > 0) {
			mPostUID = postID;
		} else {
			mPostUID = "me";
		}

		mPostBundle = new Bundle();

		if (linkName.length() > 0) {
			mPostBundle.putString("name", linkName);
		}

		if (linkUrl.length() > 0) {
			mPostBundle.putString("link", linkUrl);
		}

		if (message.length() > 0) {
			mPostBundle.putString("caption", message);
		}

		if (description.length() > 0) {
			mPostBundle.putString("description", description);
		}

		if (pictureUrl.length() > 0) {
			mPostBundle.putString("picture", pictureUrl);
		}

		mPendingEvent = kPostOnWall;

		Login();
	}

	/**
	 * Returns true for an empty subset; a single missing element makes it false.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	public void processPost() {
		Session session = Session.getActiveSession();
		if (session != null) {
			List<String> permissions = session.getPermissions();
			// Asking for permissions re-marks the post as pending so the token-updated callback
			// can resume it.
			if (!isSubsetOf(Arrays.asList(mPostPermissions), permissions)) {
				mPendingEvent = kPostOnWall;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
						mContext, Arrays.asList(mPostPermissions));
				session.requestNewPublishPermissions(newPermissionsRequest);
			} else {
				Request.Callback callback = new Request.Callback() {

					@Override
					public void onCompleted(Response response) {
						// A missing graph object throws here; these parse failures are reported on
						// their own, apart from the response error check below.
						JSONObject graphResponse = null;
						try {
							graphResponse = response.getGraphObject()
									.getInnerJSONObject();
						} catch (Exception e) {
							if (mDebug)
								Log.i(LOG_TAG, "JSON error " + e.getMessage());
							Jni.OnEventMessage(Jni.Event_Connect, Jni.Connect_Facebook, 51, -1,
									e.getMessage());
						}
						String postId = null;
						if (graphResponse != null) {
							try {
								postId = graphResponse.getString("id");
							} catch (JSONException e) {
								if (mDebug)
									Log.i(LOG_TAG,
											"JSON error " + e.getMessage());
								Jni.OnEventMessage(Jni.Event_Connect, Jni.Connect_Facebook, 51, -1,
										"JSON Error");
							}
						}
						FacebookRequestError error = response.getError();
						if (error != null) {
							if (mDebug)
								Log.i(LOG_TAG,
										"FacebookRequestError "
												+ error.getErrorMessage());
							Jni.OnEventMessage(Jni.Event_Connect, Jni.Connect_Facebook, 51, -1,
									error.getErrorMessage());
						} else {
							// Kept only when the request reports no error; postId may still be
							// null if the id could not be read.
							mPostString = postId;
							if (mDebug)
								Log.i(LOG_TAG, "Facebook Post success id: "
										+ postId + "");
							Jni.OnEventMessage(Jni.Event_Connect, Jni.Connect_Facebook, 51, 0, postId);
						}
					}
				};

				Request request = new Request(session, mPostUID + "/feed", mPostBundle,
						HttpMethod.POST, callback);
				RequestAsyncTask task = new RequestAsyncTask(request);
				task.execute();
			}
		}
	}

	public void processLike() {
		if (mDebug)
			Log.i(LOG_TAG, "Like START");
		if (mDebug)
			Log.i(LOG_TAG, "Like END");
	}

	/**
	 * Fetches the friends list and reports it as one string to native code, or the request error
	 * message with -1.
	 */
	public void processFriends() {
		if (mDebug)
			Log.i(LOG_TAG, "Friends START");

		Session session = Session.getActiveSession();
		if (session != null) {
			Request.Callback callback = new Request.Callback() {

				@SuppressWarnings("unchecked")
				@Override
				public void onCompleted(Response response) {
					FacebookRequestError error = response.getError();
					if (error != null) {
						Jni.OnEventMessage(Jni.Event_Connect, Jni.Connect_Facebook, 50, -1,
								error.getErrorMessage());
						if (mDebug)
							Log.i(LOG_TAG, "FacebookRequestError "
									+ error.getErrorMessage());
					} else {
						String returnString = "me:" + mFBUID;
						GraphMultiResult multiResult = response
								.getGraphObjectAs(GraphMultiResult.class);
						GraphObjectList<GraphObject> data = multiResult
								.getData();

						List<GraphUser> friends = data
								.castToListOf(GraphUser.class);

						// Result format, e.g. "me:7,id:5&name:Ann&installed:true&picture:...".
						// Properties the response lacks appear as the text "null" through string
						// concatenation.
						String retString = "me:" + mFBUID;

						for (GraphUser friend : friends) {
							boolean installed = true;

							// A friend counts as installed only when the response includes the
							// "installed" property.
							if (friend.getProperty("installed") == null)
								installed = false;

							if (mDebug) {
								Log.i(LOG_TAG, "name = " + friend.getName());
								Log.i(LOG_TAG, "installed = " + installed);
								Log.i(LOG_TAG,
										"picture = "
												+ friend.getProperty("picture"));
								Log.i(LOG_TAG,
										"birthday = "
												+ friend.getProperty("birthday"));
								Log.i(LOG_TAG,
										"country = "
												+ friend.getProperty("locale"));
								Log.i(LOG_TAG,
										"link = "
												+ friend.getProperty("link"));
								Log.i(LOG_TAG,
										"devices = "
												+ friend.getProperty("devices"));
								Log.i(LOG_TAG,
										"email = "
												+ friend.getProperty("email"));
							}

							retString += ",";
							retString += "id:";
							retString += friend.getId();
							retString += "&name:";
							retString += friend.getName();
							retString += "&installed:";
							retString += installed;
							retString += "&picture:";
							retString += friend.getProperty("picture");
							retString += "&birthday:";
							retString += friend.getProperty("birthday");
							retString += "&country:";
							retString += friend.getProperty("locale");
							retString += "&link:";
							retString += friend.getProperty("link");
							retString += "&devices:";
							retString += friend.getProperty("devices");
							retString += "&email:";
							retString += friend.getProperty("email");

							returnString += ",";
							returnString += friend.getId();
						}
						Jni.OnEventMessage(Jni.Event_Connect, Jni.Connect_Facebook, 50, 0, retString);
						if (mDebug)
							Log.i(LOG_TAG, "Get friends! returnstring: "
									+ retString);
					}
				}
			};

			Bundle params = new Bundle();
			// Requests only these fields; the loop below reads each by name.
			params.putString("fields",
					"name, id, locale, installed, picture, birthday, link, devices, email");

			Request request = new Request(session, "me/friends", params,HttpMethod.GET, callback);
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();

		}

	}

	/**
	 * Relays forwarded activity results to the active session so login and permission dialogs can
	 * finish. Missing codes default to 0. The action and the "type" extra must be non-null, since
	 * equals is called on them.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("com.lorvibex.fuse.custom.message")) {
			String type = intent.getStringExtra("type");

			if (mDebug)
				Log.v(LOG_TAG, "onReceive type: " + type);

			if (type.equals("activityResult")) {
				int requestCode = intent.getIntExtra("requestCode", 0);
				int resultCode = intent.getIntExtra("resultCode", 0);

				Session session = Session.getActiveSession();
				if (session != null) {
					session.onActivityResult(mContext, requestCode, resultCode,
							intent);

				}
			}

			else if (type.equals("destroy")) {
				// After this the instance receives no more activity results, so sessions started
				// through it cannot complete their dialogs.
				mContext.unregisterReceiver(this);
			}
		}
	}

}
