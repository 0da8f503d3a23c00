package com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron;

/** Implementation of Cauldron gauge. */
public final class Clock
{
	public static final int MAX_ROUNDS_COUNT = 12;
	public static final int DEGREESE_IN_HOUR = 30;
	public static final int DEGREESE_IN_ROUND = MAX_ROUNDS_COUNT * DEGREESE_IN_HOUR;
	
	/** Returns this clock to initial state (0 rounds). */
	public void reset()
	{
		sign = 0;
		fullRoundsCount = 0;
		accumulatedDegrees = 0;

		if (listener != null)
		{
			listener.clockResetted();
		}
	}

	/** Returns sign of rotation, 0 if no rotation has been added since reset. */
	public int getSign()
	{
		return sign;
	}
	
	
	/** Adds some {@code degrees} to the current clock state.
	 *  @param degrees rotation area to add.
	 *  @param rotationsSign rotation sign of real clock hand, used for rotation discrepancies detection.
	 *  @return true only if some amount of clock rounds finished.
	 *  @throws IllegalStateException if {@code rotationsSign} is opposite to the current sign. */
	public boolean addAngle(float degrees, int rotationsSign)
	{
		boolean result = false;
		// rotation direction choice performed here
		if (sign == 0)
		{
			// The first non-zero sign fixes the direction until reset. A zero rotationsSign leaves
			// the direction open.
			sign = rotationsSign;
		}
		
		if (sign * rotationsSign < 0)
		{
			throw new IllegalStateException("rotation in wrong direction without call to 'reset'");
		}
		
		accumulatedDegrees += degrees;

		// update rounds count
		if (DEGREESE_IN_ROUND <= accumulatedDegrees)
		{
			result = true;

			if (listener != null)
			{
				// roundFinished is reported once per call, even when several rounds finish at
				// once.
				listener.roundFinished();
			}

			// Example: 800 accumulated degrees gives 2 rounds with 80 degrees left over. The
			// rounds count wraps at 12.
			int roundsDone = (int) Math.floor(accumulatedDegrees / DEGREESE_IN_ROUND);
			fullRoundsCount = (fullRoundsCount + roundsDone) % MAX_ROUNDS_COUNT;
			accumulatedDegrees -= roundsDone * DEGREESE_IN_ROUND;
		}

		return result;
	}

	/** @param listener listener to notify about clock events, may be null. */
	public void setListener(ClockListener listener)
	{
		this.listener = listener;
	}

	/** Returns current rounds count.
	 *  @return rounds count modulo MAX_ROUNDS_COUNT. */
	public int getRoundsCount()
	{
		return fullRoundsCount;
	}


	/** Returns current hours count.
	 *  @return hours count of the current unfinished round. */
	public int getHoursCount()
	{
		// Example: 95 accumulated degrees gives hour 3 (30 degrees per hour).
		return (int) Math.floor(accumulatedDegrees / DEGREESE_IN_HOUR);
	}
	
	
// private:
	private int fullRoundsCount = 0;
	private float accumulatedDegrees = 0;
	private int sign = 0;
	private ClockListener listener;
}
