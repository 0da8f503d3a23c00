package com.miletec.lcauldron.audio;

import android.content.Context;

/**
 * Class represents a single music track of the LCauldron game
 * with reference-counted playback.
 * 
 * Call "play" method whenever you need music to play,
 * any subsequent call before "stop" won't restart the track,
 * to stop playing you have to call "stop" method
 * the same number of times as you've called "play".
 * 
 * @see {@link Sound}, {@link SoundPool}
 *
 */
final class Music {
	
	private final Sound track;
	/**
	 * Count of outstanding play calls; the track starts only on the 0 to 1 change and stops when
	 * the count drops back to 0.
	 */
	private int links = 0;
	
	Music(Context context, int resourceId) {
		track = new Sound(context, resourceId);
	}
	
	void play(boolean forever) {
		if (links == 0 && track != null) track.play(forever);
		++links;
	}
	
	void stop() {
		--links;
		// Clamping to zero means an extra stop call cannot leave the count negative, so the next
		// play still starts the track.
		if (links <= 0 && track != null) {
			track.stop();
			links = 0;
		}
	}
	
	void setVolume(float gain) {
		track.setVolume(gain);
	}

	void release() {
		track.release();
	}
}
