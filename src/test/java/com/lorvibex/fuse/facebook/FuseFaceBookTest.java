/*
 * Drives FuseFaceBook through the Facebook stubs on a Robolectric rr3 activity and checks what
 * reaches the engine. Each test gives the Session stub an account, or none. It then calls the
 * plugin, runs the main looper with idle() so the stubs' posted callbacks fire, and reads the
 * engine's newest call with last(). The codes checked are 48 for login, 49 for logout, 50 for
 * friends and 51 for a wall post, each followed by 0 on success or -1 on failure. Posts land in
 * the account JSON itself, so the tests read them back from it.
 */
package com.lorvibex.fuse.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.Session;
import com.garratro.rr3.rr3;
import com.lorvibex.fuse.Engine;
import com.lorvibex.fuse.FuseMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** FuseFaceBook as the engine drives it; the results come back as OnEventMessage(6, 4, code, ...). */
@RunWith(RobolectricTestRunner.class)
public class FuseFaceBookTest {
	private final rr3 game = Robolectric.buildActivity(rr3.class).setup().get();
	private final FuseFaceBook facebook = new FuseFaceBook(game, "app-id");
	private JSONObject account;

	private static void idle() {
		// The stubs post their callbacks to the main looper, so nothing reaches the engine until
		// this runs them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String last() {
		// Engine.since(n) lists the calls from index n on, so starting at size - 1 leaves just the
		// newest one.
		return Engine.since(Engine.calls().size() - 1).get(0);
	}

	@Before
	public void signedOut() throws Exception {
		// The Session stub keeps its active session and account in statics that outlive each test,
		// so both are cleared before every test.
		Session.setActiveSession(null);
		Session.setAccount(null);
		// Cy has neither installed nor locale, and the friends message shows these as
		// installed:false and country:null.
		account = new JSONObject("{id: '1001', name: 'Ann', friends: ["
				+ "{id: '2002', name: 'Bob', installed: true, locale: 'en_GB'}, {id: '3003', name: 'Cy'}]}");
	}

	@Test
	public void loginWithoutAnAccountFails() {
		facebook.Login();
		idle();
		// No account is set here, so the Session stub fails the open and the plugin reports -1
		// with "login error".
		assertEquals("OnEventMessage 6 4 48 -1 login error", last());
	}

	@Test
	public void signedInAccountLogsInGetsFriendsPostsAndLogsOut() throws Exception {
		Session.setAccount(account);
		facebook.Login();
		idle();
		assertEquals("OnEventMessage 6 4 48 0 1001", last());

		facebook.GetFriends(true);
		idle();
		// The message is me:{id}, then one entry per friend, joined by commas; within an entry
		// each field is key:value, fields are joined by &, locale is reported as country, and
		// fields the account lacks come out as null.
		assertEquals("OnEventMessage 6 4 50 0 me:1001"
				+ ",id:2002&name:Bob&installed:true&picture:null&birthday:null&country:en_GB&link:null&devices:null&email:null"
				+ ",id:3003&name:Cy&installed:false&picture:null&birthday:null&country:null&link:null&devices:null&email:null", last());

		// The empty last argument sends the post to the signed-in user's own feed, which is where
		// it is read back below.
		facebook.PostOnWall("Won!", "First place", "", "http://example.invalid/race", "Race", "");
		idle();
		// Posting first asks for publish_actions, which the stub adds to the session's
		// permissions.
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		JSONObject post = account.getJSONArray("feed").getJSONObject(0);
		assertEquals("Won!", post.get("caption"));
		assertEquals("First place", post.get("description"));
		assertEquals("http://example.invalid/race", post.get("link"));
		assertEquals("Race", post.get("name"));
		// The stub's post id is the owner id and the post's feed position, here 1001_1.
		assertEquals("OnEventMessage 6 4 51 0 " + post.getString("id"), last());

		facebook.Logout();
		// This is checked without idle(), so Logout sends its message at once rather than through
		// the looper.
		assertEquals("OnEventMessage 6 4 49 0 logout", last());
		assertFalse(Session.getActiveSession().isOpened());
	}

	@Test
	public void firstLoginPostsOnTheTargetsWallOnceAllowed() throws Exception {
		Session.setAccount(account);
		// No Login came first, so PostOnWall opens the session itself; the single idle() runs the
		// whole chain, and the post lands in Bob's feed.
		facebook.PostOnWall("Beat you", "", "", "", "", "2002");
		idle();
		JSONObject post = account.getJSONArray("friends").getJSONObject(0).getJSONArray("feed").getJSONObject(0);
		assertEquals("Beat you", post.get("caption"));
		assertEquals("OnEventMessage 6 4 51 0 " + post.getString("id"), last());
	}

	@Test
	public void activityResultsReachTheSessionUntilDestroyed() {
		Session.setAccount(account);
		facebook.Login();
		idle();
		Intent login = new Intent("login");
		// A result must come from an activity the game started, so one is started before RESULT_OK
		// (-1) is handed back.
		game.startActivityForResult(login, 64206);
		shadowOf(game).receiveResult(login, Activity.RESULT_OK, null);
		idle();
		// A single log line from the Session stub shows the result was passed on exactly once.
		assertEquals(1, ShadowLog.getLogsForTag("Facebook").size());
		assertEquals("onActivityResult 64206 -1", ShadowLog.getLogsForTag("Facebook").get(0).msg);

		// After the destroy broadcast the same result must no longer reach the session, so the log
		// count stays at one.
		game.sendBroadcast(new Intent(FuseMessage.ACTION).putExtra("type", "destroy"));
		idle();
		game.startActivityForResult(login, 64206);
		shadowOf(game).receiveResult(login, Activity.RESULT_OK, null);
		idle();
		assertEquals(1, ShadowLog.getLogsForTag("Facebook").size());
	}
}
