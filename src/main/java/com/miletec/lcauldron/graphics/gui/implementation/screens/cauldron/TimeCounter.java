package com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import com.miletec.framework.gui.Render;

/**
 * Class for rendering a timer to the screen.
 */
public final class TimeCounter implements Render, Parcelable {
	//--------------------------------------------------------------------------------
	// CONSTANTS
	//--------------------------------------------------------------------------------
	
	private static final long MILLIS_IN_SECOND = 1000;
	/**
	 * Minutes and seconds in render are derived from these, e.g. 125000 ms shows as 2:5.
	 */
	private static final long MILLIS_IN_MINUTE = 60 * MILLIS_IN_SECOND;
	/** 
	 * The expected number of digits in minutes.
	 * Is taken in count for better formatter maximum size.
	 */
	private static final int EXPECTED_SIZE_OF_TEXT_TO_RENDER = 6;
	
	//--------------------------------------------------------------------------------
	// MEMBERS
	//--------------------------------------------------------------------------------
	
	/**
	 * Typeface for text rendering.
	 */
	private static Typeface font;

	/**
	 * Paint object with text rendering proprties.
	 */
	private final Paint textStyle = new Paint();
	/**
	 * Is counter started?
	 */
	private boolean isCounting = false;
	
	/**
	 * Format string. Reused in rendering.
	 */
	private final StringBuilder formatter = new StringBuilder(EXPECTED_SIZE_OF_TEXT_TO_RENDER);
	/**
	 * Starting time in milliseconds.
	 */
	private long startTimeInMillis;
	/**
	 * Ending time in milliseconds.
	 */
	private long endTimeInMillis;
	
	/**
	 * X coordinate for rendering.
	 */
	private int x;
	/**
	 * Y coordinate for rendering.
	 */
	private int y;
	
	//--------------------------------------------------------------------------------
	// PUBLIC CALLS
	//--------------------------------------------------------------------------------
	
	/**
	 * Default constructor.
	 */
	public TimeCounter() {
		super();		
	}
	
	/**
	 * Special constructor for use with Parcelable.
	 * @param store Store with object data.
	 */
	public TimeCounter(Parcel store) {
		super();
		
		// Fields are read in the same order writeToParcel writes them; changing one order without
		// the other corrupts the state.
		startTimeInMillis = store.readLong();
		endTimeInMillis = store.readLong();
		// 1 means 'counting', everything else means 'stoped'
		isCounting = 1 == store.readInt();
	}
	
	/**
	 * Static method for selecting a font. May be called separately 
	 * from any class instances.
	 * 
	 * @param assets
	 *            The asset manager to load the font from.
	 */
	public static void setupFont(AssetManager assets) {
		if (null != assets) {
			// The font is static and shared; setup reads it, so setupFont must run before setup
			// for the typeface to apply.
			font = Typeface.createFromAsset(assets,
					"fonts/BLKCHCRY.TTF");
		}
	}
	
	/**
	 * Gets count status.
	 * @return boolean - true if counting, false if not.
	 */
	public boolean isCounting() {
		return isCounting; 
	}
	
	/**
	 * Performs further settings of counter, configures rendering related parameters.
	 * 
	 * @param anchorX
	 *            The x position in pixels to place time point at.
	 * @param anchorY
	 *            The y position in pixels too place time point at.
	 * @param size
	 *            The font size to use.
	 */
	public void setup(int anchorX, int anchorY, int size) {
		x = anchorX;
		y = anchorY;
		
		// The paint copies the font reference at this moment; a later setupFont call does not
		// affect already set up counters.
		textStyle.setTypeface(font);
		textStyle.setAntiAlias(true);
		textStyle.setTextSize(size);
	}
	
	/**
	 * Starts counting.
	 */
	public void start() {
		// Does not reset the start time; call reset first, otherwise counting continues from the
		// earlier start.
		isCounting = true;
	}
	
	/**
	 * Stops counter and returns its value.
	 * 
	 * @return long - time in milliseconds elapsed since reset()
	 *         until stop() was called.
	 */
	public long stop() {
		// The end time is taken even if the counter was not running, so stopping twice moves the
		// end time forward.
		endTimeInMillis = System.currentTimeMillis();
		isCounting = false;
		
		return getElapsedTime();
	}
	
	/**
	 * Resets the counter. Internal time is set to <i>now</i>.
	 */
	public void reset() {
		startTimeInMillis = System.currentTimeMillis();
		// The end time moves with the start, so elapsed time after reset and before stop is zero.
		endTimeInMillis = startTimeInMillis;
		isCounting = false;
	}
	
	/**
	 * Gets elapsed time.
	 * 
	 * @return long Elapsed time in milliseconds.
	 */
	public long getElapsedTime() {
		// get current counting status
		return isCounting ? (System.currentTimeMillis() - startTimeInMillis)
				: (endTimeInMillis - startTimeInMillis);
	}
	
	@Override
	public void freeResources() {
		// nothing to do here
	}

	@Override
	public void reloadResources(Resources source) {
		// nothing to do here
	}
	
	@Override
	public void render(Canvas canvas) {
		// format count string
		formatter.setLength(0);
		long millisecondsDelta = getElapsedTime();
		long minutes = millisecondsDelta / MILLIS_IN_MINUTE;
		long seconds = (millisecondsDelta % MILLIS_IN_MINUTE) / MILLIS_IN_SECOND;
		// Seconds are appended without zero padding, so 65 seconds shows as 1:5.
		formatter.append(minutes).append(':').append(seconds);
		
		// draw at proper position
		canvas.drawText(formatter.toString(), x, y, textStyle);
	}
	
	//--------------------------------------------------------------------------------
	// PARCELABLE IMPLEMENTATION
	//--------------------------------------------------------------------------------
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public TimeCounter createFromParcel(Parcel in) {
			return new TimeCounter(in);
		}

		public TimeCounter[] newArray(int size) {
			return new TimeCounter[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(startTimeInMillis);
		dest.writeLong(endTimeInMillis);
		dest.writeInt(isCounting ? 1 : 0);
	}
}
