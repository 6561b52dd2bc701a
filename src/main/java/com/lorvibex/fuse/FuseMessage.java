package com.lorvibex.fuse;

import android.app.Activity;
import android.content.Intent;

/**
 * Broadcasts the activity's results to the receivers of the Fuse framework (FuseFaceBook among
 * them).
 */
public class FuseMessage {
	public static final String ACTION = "com.lorvibex.fuse.custom.message";

	/**
	 * Sends data on as the broadcast, with its type and the request and result codes as extras.
	 */
	public static void ActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		data.setAction(ACTION);
		data.putExtra("type", "activityResult");
		data.putExtra("requestCode", requestCode);
		data.putExtra("resultCode", resultCode);
		activity.sendBroadcast(data);
	}
}
