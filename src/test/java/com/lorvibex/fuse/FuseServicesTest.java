/*
 * Drives rr3 through its Fuse methods and the MOGA controller, with IabHelper's test store in
 * place of the billing service, and checks what reaches the engine and the Flurry log. Each test
 * launches a fresh activity, and emptyStore calls IabHelper.storeReset before each one.
 */
package com.lorvibex.fuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.util.IabHelper;
import com.bda.controller.Controller;
import com.bda.controller.KeyEvent;
import com.bda.controller.MotionEvent;
import com.bda.controller.StateEvent;
import com.garratro.rr3.rr3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** In-app billing, the MOGA controller and Flurry, as the engine and the devices drive rr3. */
@RunWith(RobolectricTestRunner.class)
public class FuseServicesTest {
	private static void idle() {
		// Runs what the main looper has queued; the tests do this before reading engine calls that
		// depend on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Fuse launch() {
		return Robolectric.buildActivity(rr3.class).setup().get();
	}

	@Before
	public void emptyStore() {
		IabHelper.storeReset();
	}

	@Test
	public void checkPurchasesHandsOffersAndOwnedSkusToTheEngine() {
		IabHelper.storeProduct("rr3_iap_smallpack", "1.99");
		IabHelper.storeProduct("rr3_iap_bigpack", "4.99");
		IabHelper.storeProduct("unlisted_pack", "9.99");
		// Ownership is stored with bigpack first, and the expected SetPurchased calls come in that
		// order.
		IabHelper.storeOwned("rr3_iap_bigpack");
		IabHelper.storeOwned("rr3_iap_smallpack");
		Fuse game = launch();
		assertTrue(game.IsIapSupported() && game.AreSkusRead());
		int n = Engine.calls().size();
		// Of the three stored products, only the two rr3_iap ones appear as offers; unlisted_pack
		// does not.
		assertTrue(game.CheckPurchases());
		assertEquals(Arrays.asList("UpdateOfferData rr3_iap_smallpack 1.99", "UpdateOfferData rr3_iap_bigpack 4.99",
				"SetPurchased rr3_iap_bigpack false", "SetPurchased rr3_iap_smallpack true"), Engine.since(n));
	}

	@Test
	public void purchasesReportTheirResults() {
		Fuse game = launch();
		IabHelper.storeOwned("rr3_iap_bigpack");
		int n = Engine.calls().size();
		assertTrue(game.PurchaseIAP("rr3_iap_smallpack"));
		// A second purchase made before the looper runs returns false, and only four results are
		// expected from five calls, so it adds no result.
		assertFalse(game.PurchaseIAP("rr3_iap_smallpack"));
		idle();
		IabHelper.storeAcceptNextPurchase();
		assertTrue(game.PurchaseIAP("rr3_iap_smallpack"));
		idle();
		// Consumed, so the same pack can be bought again; this time it goes unpaid.
		assertTrue(game.PurchaseIAP("rr3_iap_smallpack"));
		idle();
		// bigpack has been owned since the start of this test.
		assertTrue(game.PurchaseIAP("rr3_iap_bigpack"));
		idle();
		assertEquals(Arrays.asList("OnPurchaseComplete rr3_iap_smallpack 4", "OnPurchaseComplete rr3_iap_smallpack 5",
				"OnPurchaseComplete rr3_iap_smallpack 4", "OnPurchaseComplete rr3_iap_bigpack 7"), Engine.since(n));
	}

	@Test
	public void controllerInputReachesTheEngine() {
		Controller moga = launch().m_Controller;
		int n = Engine.calls().size();
		// Eight reports lead to six expected calls, so not every report reaches the engine.
		moga.report(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		moga.report(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		idle();
		moga.report(new StateEvent(4, 1)); // product version 1
		moga.report(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		moga.report(new KeyEvent(KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BUTTON_SELECT));
		// The expected axis call carries the second and fourth values negated, and the last two
		// values arrive as analog buttons.
		moga.report(new MotionEvent(0.5f, 0.25f, -1f, 0.75f, 0.1f, 0.9f));
		moga.report(new StateEvent(StateEvent.STATE_CONNECTION, StateEvent.ACTION_CONNECTED));
		moga.report(new StateEvent(StateEvent.STATE_CONNECTION, StateEvent.ACTION_DISCONNECTED));
		idle();
		assertEquals(Arrays.asList("JoystickButton 16 true", "JoystickButton 1 false", "JoystickAxisInput 0.5 -0.25 -1 -0.75",
				"JoystickAnalogButtons 0.1 0.9", "JoystickStateChange true", "JoystickStateChange false"), Engine.since(n));
	}

	@Test
	public void flurryLogsOneEventWithItsParameters() {
		Fuse game = launch();
		// An end before any begin logs nothing, and so does the second end after the event; the
		// log holds only the session start and one event with both parameters.
		game.FlurryEnd();
		game.FlurryBegin("race_end");
		game.FlurryPushKeyValue("track", "harbour");
		game.FlurryPushKeyValue("place", "1");
		game.FlurryEnd();
		game.FlurryEnd();
		assertEquals(Arrays.asList("onStartSession FLURRY_API_KEY", "logEvent race_end {place=1, track=harbour}"), Engine.logged("Flurry"));
	}
}
