/*
 * Checks that each Play Games callback of NativeSdkCallbacks reaches the engine as one call,
 * naming the callback and the class of its argument, in the order the callbacks are made.
 */
package com.google.android.gms.games;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.garratro.rr3.rr3;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.multiplayer.Invitation;
import com.lorvibex.fuse.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeSdkCallbacksTest {
	/**
	 * One class serves as both an Invitation and a Result, so onInvitationReceived and onResult
	 * can each take an instance of it.
	 */
	static class Match implements Invitation, Result {
	}

	@Test
	public void playGamesCallbacksReachTheEngine() {
		// As in the app, rr3 runs before the engine registers its callbacks.
		Robolectric.buildActivity(rr3.class).setup();
		// Counting the calls after launch leaves only the four callbacks in Engine.since(n).
		int n = Engine.calls().size();
		NativeSdkCallbacks callbacks = new NativeSdkCallbacks();
		callbacks.onConnected(new Bundle());
		callbacks.onConnectionFailed(new ConnectionResult());
		callbacks.onInvitationReceived(new Match());
		callbacks.onResult(new Match());
		assertEquals(Arrays.asList("onConnected android.os.Bundle", "onConnectionFailed " + ConnectionResult.class.getName(),
				"onInvitationReceived " + Match.class.getName(), "onResult " + Match.class.getName()), Engine.since(n));
	}
}
