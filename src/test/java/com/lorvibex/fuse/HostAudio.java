package com.lorvibex.fuse;

import android.media.AudioSystem;
import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioSystem;
import org.robolectric.shadows.ShadowAudioTrack;

/** The audio figures of the Robolectric device, which a real device's audio driver gives. */
public class HostAudio {
	@Implements(value = AudioSystem.class, isInAndroidSdk = false)
	public static class Figures extends ShadowAudioSystem {
		/** A test may set 0, as a driver that reports none. */
		static int rate = 48000, frames = 240;

		@Implementation
		protected static int getPrimaryOutputSamplingRate() {
			return rate;
		}

		@Implementation
		protected static int getPrimaryOutputFrameCount() {
			return frames;
		}
	}

	/** Keeps a track's notification period, as the driver does. */
	@Implements(AudioTrack.class)
	public static class Track extends ShadowAudioTrack {
		private int period;

		@Implementation
		protected int native_set_pos_update_period(int updatePeriod) {
			period = updatePeriod;
			return 0;
		}

		@Implementation
		protected int native_get_pos_update_period() {
			return period;
		}
	}
}
