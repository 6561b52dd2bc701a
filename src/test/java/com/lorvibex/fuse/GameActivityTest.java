/*
 * Covers the game activity rr3 under Robolectric: lifecycle events, the game loop on its surface,
 * and FuseEgl's config choice and fallback against HostEgl. It also covers audio defaults, touch,
 * activity results, the activity indicator, the hand-off to the UI thread and shutdown. Most tests
 * take a count of the engine's logged calls first and compare only the calls after it. HostEgl's
 * swap waits for the next 60 Hz frame, which paces the game loop, so still and Engine.ticking
 * measure time in frames.
 */
package com.lorvibex.fuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.EGL14;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.garratro.rr3.rr3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/**
	 * Each test instance builds and sets up its own activity.
	 */
	private final ActivityController<rr3> controller = Robolectric.buildActivity(rr3.class).setup();
	private final rr3 game = controller.get();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private FakeSurfaceHolder holder() {
		// The game layout's first child is the SurfaceView, and its fake holder lets the test call
		// the surface callbacks directly.
		return shadowOf((SurfaceView) game.getLayout().getChildAt(0)).getFakeSurfaceHolder();
	}

	/** Whether no tick reaches the engine for six frame periods, after one to finish. */
	private static boolean still() throws InterruptedException {
		Thread.sleep(50);
		int n = Engine.ticks();
		Thread.sleep(100);
		return Engine.ticks() == n;
	}

	@Test
	public void pauseAndResumeReachTheEngine() {
		int n = Engine.calls().size();
		controller.pause();
		controller.resume();
		// The two OnEvent calls differ only in their third value, 0 on pause and 1 on resume, as
		// MainTask.onPause and onResume pass it.
		assertEquals(Arrays.asList("OnEvent 0 2 0 0 0", "OnPause", "OnEvent 0 2 1 0 0", "OnResume"), Engine.since(n));
	}

	@Test
	public void gameLoopTicksWhileTheSurfaceLivesAndTheGameRuns() throws Exception {
		FakeSurfaceHolder holder = holder();
		SurfaceHolder.Callback task = holder.getCallbacks().iterator().next();
		try {
			task.surfaceCreated(holder);
			// ticking waits for three more Update ticks, which shows the loop started by
			// surfaceCreated is running.
			assertTrue(Engine.ticking());
			controller.pause();
			// While paused, the thread waits in MainTask.run, so no tick arrives.
			assertTrue(still());
			controller.resume();
			assertTrue(Engine.ticking());
			task.surfaceDestroyed(holder);
			// surfaceDestroyed joins the game thread, so no tick follows it.
			assertTrue(still());
			task.surfaceCreated(holder);
			assertTrue(Engine.ticking());
			// The second surface reuses the first context through Activate, so only one
			// eglCreateContext is logged.
			assertEquals(1, Engine.logged("EGL").size());
		} finally {
			// Stops the game thread even when an assertion fails, so the thread does not outlive
			// the test.
			task.surfaceDestroyed(holder);
		}
	}

	@Test
	public void eglTakesTheConfigItsScanPrefers() {
		FuseEgl egl = new FuseEgl(holder());
		egl.EglCreate(null);
		egl.end();
		egl.EglCreate(new int[] { EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE });
		egl.end();
		// red, alpha, depth, stencil, client version
		assertEquals(Arrays.asList("eglCreateContext 5 0 24 0 1", "eglCreateContext 8 8 24 8 2"), Engine.logged("EGL"));
	}

	@Test
	public void eglFallsBackToTheDefaultConfigWhereTheDriverFails() {
		FuseEgl egl = new FuseEgl(holder());
		try {
			HostEgl.noContext.add(3);
			assertTrue(egl.EglCreate(null));
			egl.end();
			HostEgl.noContext.clear();
			HostEgl.noWindow.add(3);
			assertTrue(egl.EglCreate(null));
			egl.end();
			HostEgl.noWindow.add(1);
			assertFalse(egl.EglCreate(null));
			egl.end();
		} finally {
			HostEgl.noContext.clear();
			HostEgl.noWindow.clear();
		}
		// Traced through HostEgl. When config 3 is refused a context, nothing is logged for it, so
		// only config 1's context appears. When config 3 is refused a window, its context is
		// logged and then config 1's. When configs 3 and 1 are both refused, both contexts are
		// logged and EglCreate returns false.
		assertEquals(Arrays.asList("eglCreateContext 5 0 16 0 1", "eglCreateContext 5 0 24 0 1", "eglCreateContext 5 0 16 0 1",
				"eglCreateContext 5 0 24 0 1", "eglCreateContext 5 0 16 0 1"), Engine.logged("EGL"));
		// Only where the driver fails on the surface's own config
		assertEquals(3, Engine.logged("FuseEgl").stream().filter(m -> m.startsWith("<GL> eglMakeCurrent failed")).count());
	}

	@Test
	public void startKeepsTheAudioDefaultsTheDeviceDoesNotReport() {
		int n = Engine.calls().size(), rate = HostAudio.Figures.rate, frames = HostAudio.Figures.frames;
		// Zero is what a driver that reports no figure gives, so start has to use its own
		// defaults.
		HostAudio.Figures.rate = HostAudio.Figures.frames = 0;
		try {
			controller.pause().stop().restart();
		} finally {
			// The figures are static, so they are restored even on failure to keep later tests on
			// the normal device values.
			HostAudio.Figures.rate = rate;
			HostAudio.Figures.frames = frames;
		}
		// The expected defaults are 4096 frames and a rate of 44100.
		assertTrue(Engine.since(n).stream().anyMatch(c -> c.startsWith("InitCppTest ") && c.endsWith(" 4096 44100")));
	}

	@Test
	public void touchesReachTheEngine() {
		View view = game.getLayout().getChildAt(0);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 15, 30, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 15, 30, 0));
		// MainTask.onTouch turns down, move and up for pointer 0 into begin, move and end, with
		// the coordinates cut to ints; only the last three calls are compared.
		assertEquals(Arrays.asList("OnTouchBegin 0 12 34", "OnTouchMove 0 15 30", "OnTouchEnd 0"), Engine.since(Engine.calls().size() - 3));
	}

	@Test
	public void activityResultReachesTheEngineAndTheBroadcast() {
		final Intent[] received = new Intent[1];
		game.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received[0] = intent;
			}
		}, new IntentFilter(FuseMessage.ACTION));
		Intent request = new Intent("pick");
		game.startActivityForResult(request, 7);
		shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("answer", 42));
		// The broadcast is delivered on the main looper, so idle must run before the intent is
		// read.
		idle();
		assertTrue(Engine.calls().contains("OnActivityResult com.garratro.rr3.rr3 7 -1 android.content.Intent"));
		assertEquals("activityResult", received[0].getStringExtra("type"));
		assertEquals(7, received[0].getIntExtra("requestCode", 0));
		assertEquals(Activity.RESULT_OK, received[0].getIntExtra("resultCode", 0));
		// FuseMessage broadcasts the result's own intent, so its extras, such as answer, arrive
		// along with the ones FuseMessage adds.
		assertEquals(42, received[0].getIntExtra("answer", 0));
	}

	@Test
	public void packageVersionIsTheManifests() {
		assertEquals("1.0.6", game.GetPackageVersion());
	}

	@Test
	public void activityIndicatorShowsAndHides() throws Exception {
		game.ShowActivityIndicator("Loading");
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Loading", shadowOf(dialog).getMessage());
		game.HideActivityIndicator();
		assertFalse(dialog.isShowing());

		// Shown from the engine's thread, and hidden before the UI thread gets to it.
		Thread engine = new Thread(() -> game.ShowActivityIndicator("Saving"));
		engine.start();
		engine.join();
		game.HideActivityIndicator();
		idle();
		// The dialog shown from the engine's thread is hidden before the UI thread shows it, so
		// only the first dialog was ever shown.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void runOnUIThreadHandsTheHandleBackOnTheMainThread() throws Exception {
		Thread engine = new Thread(() -> game.runOnUIThread(1234567890123L));
		engine.start();
		engine.join();
		// The handle does not come back until the main looper runs.
		assertFalse(Engine.got("RunOnUiThreadHandler"));
		idle();
		// The full long value comes back, so the handle is not cut down to an int.
		assertTrue(Engine.calls().contains("RunOnUiThreadHandler 1234567890123"));
	}

	@Test
	public void destroyReleasesTheEngineBeforeExit() {
		final int[] status = { -1 };
		// checkPermission allows everything, so the manager can later be set back to null.
		// checkExit records the status and throws, so System.exit does not end the test's JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		int n = Engine.calls().size();
		try {
			controller.pause().stop().destroy();
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
		List<String> calls = Engine.since(n);
		// The middle two calls come in the order MainTask.onLeave sends its event and then calls
		// Jni.OnDestroy.
		assertEquals(Arrays.asList("JniDestroy", "OnEvent 0 0 0 0 0", "OnDestroy", "JniOnDestroy"), calls.subList(calls.size() - 4, calls.size()));
	}
}
