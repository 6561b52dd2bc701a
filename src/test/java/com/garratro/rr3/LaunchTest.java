package com.garratro.rr3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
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

import java.io.File;
import java.time.Duration;

/**
 * The start: Robolectric hosts the app as a device would, from the launcher to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchesFromTheSplashToTheGame() throws Exception {
		// The store delivers the expansion files with the install.
		for (String obb : new String[] { "main.101", "patch.106" }) {
			File file = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.garratro.rr3/" + obb + ".com.garratro.rr3.obb");
			file.getParentFile().mkdirs();
			assertTrue(file.createNewFile());
		}
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("screen: " + splash.getClass().getName());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent download = shadowOf(splash).getNextStartedActivity();
		Activity assets = Robolectric.buildActivity(AssetDownload.class, download).setup().get();
		System.out.println("screen: " + assets.getClass().getName() + ", result " + shadowOf(assets).getResultCode());
		shadowOf(splash).receiveResult(download, shadowOf(assets).getResultCode(), shadowOf(assets).getResultIntent());

		rr3 game = Robolectric.buildActivity(rr3.class, shadowOf(splash).getNextStartedActivity()).create().start().resume().get();
		System.out.println("screen: " + game.getClass().getName());
		for (String call : Engine.calls())
			System.out.println("engine: " + call);

		ViewGroup layout = game.getLayout();
		assertTrue(layout instanceof AbsoluteLayout);
		assertTrue(layout.getChildAt(0) instanceof SurfaceView);
		assertEquals(layout, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		for (String call : new String[] { "JniStart", "OnCreate", "InitCppTest", "OnResume" })
			assertTrue(call, Engine.got(call));
	}
}
