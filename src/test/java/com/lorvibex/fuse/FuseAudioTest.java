/*
 * Checks FuseAudio's stream on Robolectric's AudioTrack. The track starts with a buffer of
 * silence, each periodic notification mixes one period of frames through the engine and writes
 * them, and after AudioStop a notification writes nothing.
 */
package com.lorvibex.fuse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import com.garratro.rr3.rr3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FuseAudioTest {
	@Test
	public void streamsMixedFramesUntilStopped() {
		FuseAudio audio = new FuseAudio(Robolectric.buildActivity(rr3.class).setup().get());
		final List<byte[]> written = new ArrayList<byte[]>();
		final AudioTrack[] track = new AudioTrack[1];
		// The listener captures the track FuseAudio created and every block written to it, in
		// order.
		ShadowAudioTrack.addAudioDataListener((t, data, format) -> {
			track[0] = t;
			written.add(data);
		});
		audio.AudioCreate(44100, 2, 16, 65536);
		assertEquals(1, audio.AudioStart());
		// Primed with one buffer of silence; notified twice a buffer, in frames of 4 bytes.
		byte[] silence = written.get(0);
		assertArrayEquals(new byte[silence.length], silence);
		int period = track[0].getPositionNotificationPeriod();
		// With 2 channels of 16 bits a frame is 4 bytes, so a silent buffer of 8192 bytes would
		// hold 2048 frames and give a period of 1024.
		assertEquals(silence.length / 8, period);

		audio.onPeriodicNotification(track[0]);
		assertTrue(Engine.calls().contains("AudioMix java.nio.DirectByteBuffer " + period));
		assertEquals(period * 4, written.get(1).length);

		audio.AudioStop();
		audio.onPeriodicNotification(track[0]);
		// Still two writes: the silence and the one mixed period.
		assertEquals(2, written.size());
	}
}
