/*
 * Streams PCM audio that native code mixes into an AudioTrack. AudioCreate builds the track and
 * buffers, and AudioStart attaches this object as the playback listener and begins playback. Each
 * periodic notification then asks Jni.AudioMix to fill m_mixbuf, copies the bytes into m_intbuf
 * and writes them to the track. m_started gates mixing: AudioStop clears it and stops the track,
 * and AudioPlay sets it again and restarts playback.
 */
package com.lorvibex.fuse;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.nio.ByteBuffer;

class FuseAudio implements AudioTrack.OnPlaybackPositionUpdateListener 
{
	static final String LOG_TAG = "FuseAudio";
	
	private static boolean mDebug = true;
	
	private boolean    			m_initialized;
	public  boolean    			m_started;

	private AudioTrack 			m_track;
	private int        			m_trackbuf_size;
	private int        			m_bytesperframe;
	private int        			m_lastframe;
	
	private ByteBuffer			m_mixbuf;
	private byte[]             	m_intbuf;

	
	public AudioManager m_am;
	
	public FuseAudio(Context context)
	{
		m_am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Any channel count other than 1 means stereo, and any bit depth other than 16 means 8-bit;
	 * the method always returns 0.
	 */
	public int AudioCreate(int rate, int channels, int bits, int mixbufsize) 
	{
		m_started = false;
		m_initialized = false;

		int channel_config = AudioFormat.CHANNEL_OUT_MONO;
		if (channels != 1)
			channel_config = AudioFormat.CHANNEL_OUT_STEREO;

		int audio_format = AudioFormat.ENCODING_PCM_8BIT;
		if (bits == 16)
			audio_format = AudioFormat.ENCODING_PCM_16BIT;

		m_trackbuf_size = AudioTrack.getMinBufferSize(rate, channel_config, audio_format);

		// The track buffer is twice the platform minimum, and mixbufsize is only compared for the
		// warning, never used for allocation.
		m_trackbuf_size = 2 * m_trackbuf_size;
		if (mixbufsize < m_trackbuf_size) 
			Log.w("AudioCreate", "<AUDIO> WARNING: game internal buffer size smaller then min size:"+m_trackbuf_size);
		
		if (mDebug)
		{
			Log.i("AudioCreate", "<AUDIO> rate:"+rate);
			Log.i("AudioCreate", "<AUDIO> channels:"+channels);
			Log.i("AudioCreate", "<AUDIO> bits:"+bits);
			Log.i("AudioCreate", "<AUDIO> in bufsize:"+mixbufsize);
			Log.i("AudioCreate", "<AUDIO> out bufsize:"+m_trackbuf_size);
		}

		// Calling AudioCreate again releases the earlier track before replacing it.
		if (m_track != null)
			m_track.release();
		m_track = new AudioTrack(AudioManager.STREAM_MUSIC, rate,channel_config, audio_format, m_trackbuf_size,AudioTrack.MODE_STREAM);
		
		// For example, 2 channels of 16 bits give 4 bytes per frame.
		m_bytesperframe = channels * bits / 8;

		// A direct buffer, so it can be handed to native code through Jni.AudioMix.
		m_mixbuf = ByteBuffer.allocateDirect(m_trackbuf_size);
		m_intbuf = new byte[m_trackbuf_size];

		AudioSetVolume();

		Log.i("AudioCreate", "<AUDIO> bufsize "+ m_trackbuf_size);
		
		return 0;
	}
	
	boolean IsStarted() {
	    return m_started;
	}

	public void AudioStop() {

		if (mDebug)
			Log.i(LOG_TAG, "<AUDIO> AudioStop");
		
		if (m_started) {
			m_started = false;
			if (m_track != null) {
				m_track.pause();
				m_track.flush();
				m_track.stop();
			}
		}
	}

	public int AudioStart() 
	{
		Log.i(">AudioStart", "<AUDIO> AudioStart");
		
		if (!m_started) {
			
			if (mDebug)
				Log.i(LOG_TAG, "<AUDIO> AudioStart");
			
			if (m_track != null) {

				m_started     = true;
				m_initialized = true;

				m_track.setPlaybackPositionUpdateListener(this);

				// Notifies every half buffer in frames; an 8192-byte buffer at 4 bytes per frame
				// gives 1024 frames, that is 4096 bytes per callback.
				m_track.setPositionNotificationPeriod(m_trackbuf_size / (m_bytesperframe * 2));

				m_lastframe = 0;

				m_track.play();

				// prime the track with one buffer of silence
				m_track.write(m_intbuf, 0, m_trackbuf_size);
				
				return 1;
			}
		}
		return 0;
	}

	void AudioPlay() {
		if (!m_started) {
			if (m_track != null)
				m_track.play();
		}
		m_started = true;
	}

	///////////////////////////////////////////
	// OTHER FUNCTIONS

	public int AudioGetVolume() {
		// Returns 1 whatever the track's actual volume.
		final int MAX_VOLUME = 1;
		return MAX_VOLUME;
	}

	/**
	 * Uses the music stream index ORed with 1, so a stream volume of 0 becomes 1 and 6 becomes 7.
	 */
	void AudioSetVolume() {
		if (m_track != null)
			m_track.setStereoVolume(m_am.getStreamVolume(AudioManager.STREAM_MUSIC)|1, m_am.getStreamVolume(AudioManager.STREAM_MUSIC)|1);
	}

	public void AudioSetVolume(int left, int right) {
		float fmax = AudioTrack.getMaxVolume();
		float fmin = AudioTrack.getMinVolume();
		float diff = fmax-fmin;
		
		// Maps percentages linearly between the track's minimum and maximum volume; with a range
		// of 0 to 1, a left value of 50 gives 0.5.
		float fleft = (left * diff) / 100.0f;
		float fright = (right * diff) / 100.0f;
		
		if (m_track != null)
			m_track.setStereoVolume(fleft+fmin, fright+fmin);
		
		if (mDebug)
			Log.i(LOG_TAG, "<AUDIO> AudioSetVolume left:"+(fleft+fmin)+" right:"+(fright+fmin));
	}

	@Override
	public void onMarkerReached(AudioTrack track) {
	}

	@Override
	public void onPeriodicNotification(AudioTrack track) {
	    if (m_started) {

			if (track != null) {
	            
	            int num_new_frames = track.getPositionNotificationPeriod();
					
				// Native code writes num_new_frames frames into m_mixbuf; get then advances the
				// position, so it is reset to 0 before the next mix.
				Jni.AudioMix(m_mixbuf, num_new_frames);
				
				m_mixbuf.get(m_intbuf, 0, num_new_frames * m_bytesperframe);
				
				m_mixbuf.position(0);

				track.write(m_intbuf, 0, num_new_frames * m_bytesperframe);
				
				if (mDebug) {
				}
			}
		}
	    
	}
}
