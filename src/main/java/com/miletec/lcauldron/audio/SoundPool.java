/*
 * Holds up to size Sound objects loaded from one raw resource, so several copies can play at the
 * same time. allocateSound fills the slots one at a time, giving each a SoundReuser completion
 * listener. play starts the last free sound. When playback completes, the listener releases the
 * finished player, builds a fresh Sound in the same slot with the current volume and returns it to
 * the front of the free list. release, setVolume and the listener lock poolLatch for the array;
 * play and the listener lock soundsLatch for the free list.
 */
package com.miletec.lcauldron.audio;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;

/**
 * Class represents collection of low-level sound controller objects,
 * that is it controls concurrent sound play
 * 
 */
final class SoundPool {

	private final Sound[] pool;
	private final Context context;
	private final int fileId;
	private final ArrayList<Sound> freeSounds;
	private final Object poolLatch = new Object();
	private final Object soundsLatch = new Object();
	/**
	 * Count of filled slots; slots 0 to soundsLoaded - 1 hold sounds.
	 */
	private int soundsLoaded;
	/**
	 * Stays 0 until setVolume is called; every newly created Sound gets this value.
	 */
	private float volume;
	
	public SoundPool(Context context, int fileId, int size) {
		this.context = context;
		this.fileId = fileId;
		if (size <= 0) {
			throw new IllegalArgumentException(
					size +" is not valid pool size");
		}
		pool = new Sound[size];
		freeSounds = new ArrayList<Sound>(size);
	}
	
	/**
	 * Creates one more system-level resource for pooled sounds,
	 * pooled resources all have the same initial sound source file.
	 * Can't be called more times than pool size
	 * 
	 * @return allocation result
	 */
	public boolean allocateSound() {
		if (soundsLoaded == pool.length) {
			throw new IllegalStateException("too much sounds");
		}
		
		pool[soundsLoaded] =
			new Sound(context, fileId, new SoundReuser(soundsLoaded));
		pool[soundsLoaded].setVolume(volume);
		++soundsLoaded;
		
		// A stub, where the player could not be created, is not added to the free list and the
		// counter is rolled back, so the next call reuses the slot. Example: size 2, first call
		// succeeds (count 1), second fails (count back to 1, returns false).
		final boolean result = !pool[soundsLoaded - 1].isStub();
		if (result) {
			freeSounds.add(pool[soundsLoaded - 1]);
		} else --soundsLoaded;
		
		return result;
	}
	
	public void release() {
		synchronized (poolLatch) {
			for (int i = 0; i < soundsLoaded; ++i) {
				pool[i].release();
			}
		}
	}
	
	public void play(boolean forever) {
		synchronized (soundsLatch) {
			if ( !freeSounds.isEmpty() ) {
				// Takes from the end, while recycled sounds go in at index 0, so recycled sounds
				// are played last.
				freeSounds.remove( freeSounds.size() - 1 ).play(forever);
			}
		}
		
	}
	
	public void setVolume(float volume) {
		this.volume = volume;
		synchronized (poolLatch) {
			for (int i = 0; i < soundsLoaded; ++i) {
				pool[i].setVolume(volume);
			}
		}
	}
	
	private final class SoundReuser
		implements MediaPlayer.OnCompletionListener {
		
		public SoundReuser(int soundIndex) {
			this.soundIndex = soundIndex;
		}
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			// The finished player is released and replaced by a new Sound rather than restarted.
			mp.stop();
			mp.release();
			
			synchronized (poolLatch) {
				pool[soundIndex] =
					new Sound(context, fileId, this);
				pool[soundIndex].setVolume(volume);
			}
			synchronized (soundsLatch) {
				freeSounds.add(0, pool[soundIndex]);
			}
			
		}

		private final int soundIndex;
	}
	
}
