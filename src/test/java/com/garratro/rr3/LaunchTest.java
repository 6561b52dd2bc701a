/*
 * Runs the whole launch under Robolectric. It creates empty expansion files, builds the launcher's
 * activity from the package's launch intent, lets it start AssetDownload and hands that activity's
 * result back. It then builds the game activity that the splash starts next. Finally it plays the
 * window system's part on the game view's surface and checks the content view, the engine calls
 * and the single EGL context. The println lines trace each screen and the engine calls in the test
 * output.
 */
package com.garratro.rr3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.lorvibex.fuse.Engine;
import com.lorvibex.fuse.download.AssetDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The start: Robolectric hosts the app as a device would, from the launcher to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchesFromTheSplashToTheGame() throws Exception {
		// The store delivers the expansion files with the install.
		for (String obb : new String[] { "main.101", "patch.106" }) {
			// The files go under the external storage's Android/obb folder for the package, named
			// with main or patch, a number and the package name. createNewFile must return true,
			// so each file is new.
			File file = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.garratro.rr3/" + obb + ".com.garratro.rr3.obb");
			file.getParentFile().mkdirs();
			assertTrue(file.createNewFile());
		}
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher activity is looked up by name from the manifest's launch intent, so the
		// test follows whatever the manifest declares.
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("screen: " + splash.getClass().getName());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent download = shadowOf(splash).getNextStartedActivity();
		Activity assets = Robolectric.buildActivity(AssetDownload.class, download).setup().get();
		System.out.println("screen: " + assets.getClass().getName() + ", result " + shadowOf(assets).getResultCode());
		// Both the result code and the result intent go back, as the system would deliver them to
		// the splash.
		shadowOf(splash).receiveResult(download, shadowOf(assets).getResultCode(), shadowOf(assets).getResultIntent());

		rr3 game = Robolectric.buildActivity(rr3.class, shadowOf(splash).getNextStartedActivity()).create().start().resume().get();
		System.out.println("screen: " + game.getClass().getName());

		// The window system's part: the game view gets a surface of the screen's size, the game
		// runs a few frames, and the surface goes.
		ViewGroup layout = game.getLayout();
		FakeSurfaceHolder holder = shadowOf((SurfaceView) layout.getChildAt(0)).getFakeSurfaceHolder();
		// The first callback on the holder is taken as the game's MainTask, whose surfaceCreated
		// starts the game thread.
		SurfaceHolder.Callback task = holder.getCallbacks().iterator().next();
		DisplayMetrics screen = game.getResources().getDisplayMetrics();
		task.surfaceCreated(holder);
		task.surfaceChanged(holder, PixelFormat.RGB_565, screen.widthPixels, screen.heightPixels);
		// Read before surfaceDestroyed stops and joins the game thread, so the ticks come from a
		// live loop.
		boolean ticked = Engine.ticking();
		task.surfaceDestroyed(holder);

		List<String> calls = Engine.calls();
		// Prints each run of equal consecutive calls once, with its length; for example, ten
		// Update ticks in a row print as one line ending in (10 times).
		for (int i = 0, n; i < calls.size(); i += n) {
			for (n = 1; i + n < calls.size() && calls.get(i + n).equals(calls.get(i)); n++)
				;
			System.out.println("engine: " + calls.get(i) + (n > 1 ? " (" + n + " times)" : ""));
		}
		List<String> contexts = Engine.logged("EGL");
		for (String context : contexts)
			System.out.println("egl: " + context);

		assertTrue(layout instanceof AbsoluteLayout);
		assertTrue(layout.getChildAt(0) instanceof SurfaceView);
		assertEquals(layout, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		for (String call : new String[] { "JniStart", "OnCreate", "InitCppTest", "OnResume" })
			assertTrue(call, Engine.got(call));
		assertTrue(ticked);
		// One context for the whole launch, since each context created logs one eglCreateContext
		// line.
		assertEquals(1, contexts.size());
	}
}
