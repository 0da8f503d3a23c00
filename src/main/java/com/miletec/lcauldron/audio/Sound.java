package com.miletec.lcauldron.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Wrapper around {@link android.media.MediaPlayer} class,
 * that extracts some error-prone operations into utility
 * class in order to reduce programmers mistakes
 * 
 * @see {@link SoundPool}, {@link Music}
 *
 */
final class Sound {
	
	/**
	 * MediaPlayer cannot start again after stop without prepare; this flag tells play to prepare
	 * first.
	 */
	private boolean stopped = false;
	private final MediaPlayer sound;
	
	/**
	 * Creates a sound with support for low-level device's media resource
	 * @param context
	 * 		task context from which to load the sound, can't be null
	 * @param resourceId
	 * 		raw resource identifier of the media file,
	 * 		like R.raw.<some_filename>
	 * @param releaser
	 * 		will be used as playback completion listener,
	 * 		can be null
	 */
	Sound(Context context, int resourceId,
			MediaPlayer.OnCompletionListener releaser) {
		sound = MediaPlayer.create(context, resourceId);
		// MediaPlayer.create returns null on failure; the Sound then becomes a stub whose methods
		// all do nothing.
		if ( sound == null ) Log.e("Sound.<init>",
				"failed to create sound: not enough memory");
		else if ( releaser != null ) sound.setOnCompletionListener(releaser);
	}
	
	/**
	 * Same as {@link #Sound(Context, int, MediaPlayer.OnCompletionListener)} but
	 * doesn't add any completion listener
	 */
	Sound(Context context, int resourceId) {
		this( context, resourceId, null );
	}
	
	boolean isStub() {
		return sound == null;
	}
	
	/**
	 * Sets the volume of the underlying media player for both channels
	 */
	void setVolume(float volume) {
		if ( sound != null ) sound.setVolume(volume, volume);
	}
	
	/**
	 * Removes low-level system resources claimed by this object
	 */
	void release() {
		if (sound != null) sound.release();
	}
	
	/**
	 * The same as {@link MediaPlayer#start()},
	 * prepares the player again if it was stopped before
	 */
	void play(boolean forever) {
		if (sound != null) {
			if ( stopped ) {
				try {
					// When prepare fails, the error is only logged and start is still attempted.
					sound.prepare();
				}
				catch (IOException e) {
					Log.e("Sound.play", e.getMessage());
				}
				stopped = false;
			}
			sound.setLooping(forever);
			sound.start();
		}
	}
	
	/**
	 * The same as {@link MediaPlayer#stop()}
	 */
	void stop() {
		if (sound != null) {
			stopped = true;
			sound.stop();
		}
	}
}
