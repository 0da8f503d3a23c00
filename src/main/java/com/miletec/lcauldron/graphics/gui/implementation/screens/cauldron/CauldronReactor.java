/*
 * Turns touch events into cauldron gestures and reports them to one CauldronListener. In stirring
 * mode, the default, onDown opens a rotation session and onMove drives a three-state machine: the
 * first pair of points fixes the turn sign, and each later move in that direction adds an angle. A
 * reversal, a move near the centre, a lift or a leave ends the session and reports angle times
 * sign. In click mode, set by reactOnClicks, moves are ignored and onUp, onLongTap and onLeave
 * report clicks and long clicks, timed with SystemClock.uptimeMillis.
 */
package com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron;

import android.graphics.Point;
import android.os.SystemClock;

import com.miletec.framework.gui.TouchReactor;
import com.miletec.framework.util.tech.MathTools;

/** Classifies touch events and initiates cauldron rotating and cauldron clicking events. */
public final class CauldronReactor implements TouchReactor
{
	/** Action executed when single down event detected. */
	@Override
	public void onDown(int x, int y)
	{
		if (recognizeClicks == false)
		{
			rotationStarted(x, y);
		}
	}

	
	/** Action executed when move event detected. */
	@Override
	public void onMove(int x, int y)
	{
		// In click mode every move is dropped. During a session filterEvent runs first and passes
		// only every third move; only then is a move within 20 px of the previous point dropped.
		// When aborted, every move is kept so it can restart a session.
		boolean eventDiscarded =
			(recognizeClicks) ?
				(true) :
				(state != STATE_ABORTED)
					&& (filterEvent() || tooCloseToPrevious(x, y));

		if (eventDiscarded == false)
		{
			switch (state)
			{
			// A session that ended on a reversal or near the centre restarts here from the next
			// accepted move, with no new down event.
			case STATE_ABORTED:
				rotationStarted(x, y);
				break;

			case STATE_FIRST_POINT_GATHERED:
				currentPoint.set(x, y);
				MathTools.subFromFirst(currentPoint, center);
				sign = MathTools.sign(previousPoint, currentPoint);
				// A zero sign gives no direction to lock in, so the session ends rather than keep
				// one.
				if ((sign == 0) || tooCloseToCenter(x, y))
				{
					rotationFinished();
					break;
				}
				incrementAngle(MathTools.angle(previousPoint, currentPoint));
				state = STATE_SECOND_POINT_GATHERED;
				break;

			case STATE_SECOND_POINT_GATHERED:
				previousPoint.set(currentPoint.x, currentPoint.y);
				currentPoint.set(x, y);
				MathTools.subFromFirst(currentPoint, center);
				long currentSign = MathTools.sign(previousPoint, currentPoint);
				// The product of the locked sign and the new sign must not be negative. With sign
				// 1, a currentSign of 1 or 0 continues and -1 ends the session; a zero adds no
				// angle.
				if (0L <= sign * currentSign && false == tooCloseToCenter(x, y))
				{
					if (0 != currentSign)
					{
						incrementAngle(MathTools.angle(previousPoint, currentPoint));
					}
				}
				else
				{
					rotationFinished();
				}
				break;
			}
		}
	}


	/** Start click and long click gesture processing,
	 *  stiring gesture will never be detected. */
	public void reactOnClicks() {
		this.recognizeClicks  = true;
	}

	
	/** Start stiring gesture processing,
	 *  click gesture will never be detected. */
	public void reactOnStiring() {
		this.recognizeClicks  = false;
	}
	
	
	/** Action executed when touch pad release detected. */
	@Override
	public void onUp(int x, int y)
	{
		if (recognizeClicks)
		{
			// A positive start time marks a long click in progress, so the lift reports its
			// duration instead of a plain click.
			if (0 < longTapStartTime)
			{
				if (listener != null)
				{
					listener.longClickFinished(SystemClock.uptimeMillis() - longTapStartTime);
				}
				longTapStartTime = 0;
			}
			else if (this.listener != null)
			{
				listener.clickDetected();
			}
		}
		else
		{
			rotationFinished();
		}
	}
	
	
	/** Action executed when touch leaves the touch pad. */
	@Override
	public void onLeave(int x, int y)
	{
		// A plain leave still ends any session, even in click mode, where it reports 0 because
		// angle and sign stay 0.
		if (false == (recognizeClicks && (0 < longTapStartTime)))
		{
			rotationFinished();
		}
		else
		{
			if (listener != null)
			{
				listener.longClickFinished(SystemClock.uptimeMillis() - longTapStartTime);
			}
			longTapStartTime = 0;
		}
	}
	
	
	/** Action executed when event due
	 *  long touch pad press detected. */
	@Override
	public void onLongTap()
	{
		if (recognizeClicks)
		{
			longTapStartTime = SystemClock.uptimeMillis();
			if (listener != null)
			{
				listener.longClickStarted();
			}
		}
	}
	
	
	/**
	 * The total grows unsigned; each step is forwarded with the locked sign.
	 */
	private void incrementAngle(long degreese)
	{
		angle += degreese;
		if (listener != null)
		{
			listener.rotationDetected(degreese, sign);
		}
	}
	
	
	public boolean tooCloseToPrevious(int newX, int newY)
	{
		// The previous point is kept relative to the centre, so the new one is moved there too.
		return MIN_SQR_DISTANCE_FROM_PREVIOUS_POINT > MathTools.sqrLength(newX - center.x, newY - center.y, previousPoint.x, previousPoint.y);
	}
	
	
	/**
	 * Unlike tooCloseToPrevious, this takes raw screen coordinates against the centre, with a 30
	 * px minimum (900 squared).
	 */
	public boolean tooCloseToCenter(int newX, int newY)
	{
		return MIN_SQR_DISTANCE_FROM_CENTER > MathTools.sqrLength(newX, newY, center.x, center.y);
	}
	

	public void setListener(CauldronListener listener)
	{
		this.listener = listener;
	}
	

	/**
	 * The centre is kept by reference, so later changes to that Point move the rotation centre.
	 */
	public CauldronReactor(Point center)
	{
		if (center == null)
		{
			throw new IllegalArgumentException("'center' must be non-null reference");
		}
		this.center = center;
	}
	
	
// private:
	private final static int MIN_SQR_DISTANCE_FROM_PREVIOUS_POINT = 20 * 20;
	private final static int MIN_SQR_DISTANCE_FROM_CENTER = 30 * 30;
	private final static int STATE_ABORTED = 0;
	private final static int STATE_FIRST_POINT_GATHERED = 1;
	private final static int STATE_SECOND_POINT_GATHERED = 2;
	private final static int MOVINGS_TO_SKIP = 3;
	
	private final Point center;
	private CauldronListener listener;
	private Point previousPoint = new Point(), currentPoint = new Point();
	private int state = STATE_ABORTED;

	/**
	 * Unsigned degrees turned in the current session; sign is the direction locked by its first
	 * pair of points.
	 */
	private long angle = 0;
	private int sign = 0;
	private int movingSkipped = 0;
	
	private boolean recognizeClicks = false;
	private long longTapStartTime = 0;
	

	/**
	 * The counter goes 1, 2 (discard) and then 3 (pass and reset to 0), so two out of three moves
	 * are dropped.
	 */
	private boolean filterEvent()
	{
		++this.movingSkipped;
		boolean discardEvent = false;
		if (MOVINGS_TO_SKIP == this.movingSkipped)
		{
			this.movingSkipped = 0;
			discardEvent = false;
		}
		else
		{
			discardEvent = true;
		}
		return discardEvent;
	}


	private void rotationStarted(int x, int y)
	{
		if (listener != null)
		{
			listener.rotationStarted();
		}
		state = STATE_FIRST_POINT_GATHERED;
		previousPoint.set(x, y);
		MathTools.subFromFirst(previousPoint, center);
	}
	
	/**
	 * A session of 90 degrees with sign -1 reports -90. All session state, including the skip
	 * counter, is cleared, so the next session starts counting from zero.
	 */
	private void rotationFinished()
	{
		if (listener != null)
		{
			listener.rotationFinished(angle * sign);
		}
		state = STATE_ABORTED;
		angle = 0;
		sign = 0;
		movingSkipped = 0;
	}
}
