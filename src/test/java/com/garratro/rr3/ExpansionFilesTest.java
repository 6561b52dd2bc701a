/*
 * Runs the expansion-file path under Robolectric. With no expansion files set up, AssetDownload
 * must stay open and start FuseDownloaderService, then finish with a nonzero result once that
 * service runs, and the splash screen must finish without starting the game. A second test checks
 * that a broadcast to FuseAlarmReceiver also starts the downloader.
 */
package com.garratro.rr3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorvibex.fuse.download.AssetDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExpansionFilesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void missingFilesAreRefusedAndTheGameDoesNotStart() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Two seconds of main-looper time let the splash screen start its next activity, which the
		// test then builds as AssetDownload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent download = shadowOf(splash).getNextStartedActivity();
		AssetDownload assets = Robolectric.buildActivity(AssetDownload.class, download).setup().get();
		// Not finishing means onCreate got past both early exits and created the downloader stub.
		assertFalse(assets.isFinishing());

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(FuseDownloaderService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(FuseDownloaderService.class, service).create().startCommand(0, 1);
		assertTrue(assets.isFinishing());
		// The only nonzero result AssetDownload ever sets is RESULT_MISSING.
		assertNotEquals(0, shadowOf(assets).getResultCode());

		shadowOf(splash).receiveResult(download, shadowOf(assets).getResultCode(), null);
		assertTrue(splash.isFinishing());
		// Given that result, the splash finishes and starts nothing, so the game is never
		// launched.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void alarmStartsTheDownloader() {
		app.sendBroadcast(new Intent(app, FuseAlarmReceiver.class));
		// Idling delivers the broadcast, so the receiver has run before the started service is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FuseDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
