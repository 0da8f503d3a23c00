package com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.SystemClock;

import com.miletec.framework.gui.Render;
import com.miletec.lcauldron.R;

/**
 * Draws a pouring progress bar into an offscreen buffer shaped by a transparency mask, then an
 * ornament over it, and reports whole portions poured to a listener.
 */
public final class PouringIndicator implements Render {
	//--------------------------------------------------------------------------------
	// CONSTANTS
	//--------------------------------------------------------------------------------
	
	/**
	 * The max value used during percents calculation.
	 */
	private static final int MAX_PERCENTS = 100;
	/**
	 * Sentinel for millisecondsOnPortion meaning no pouring is active; render compares against it
	 * to choose the idle path.
	 */
	private final int NO_POURING_MARK = -1;
	
	/** 
	 * The listener for receiving notifications about pouring.
	 */
	private PouringListener listener;

	//--------------------------------------------------------------------------------
	// MEMBERS
	//--------------------------------------------------------------------------------
	
	/** 
	 * Pouring starting ordinate in pixels. 
	 */
	private final int progressStartY;
	/** 
	 * Pouring progress bar maximum height. 
	 */
	private final int progressMaxHeight;
	
	/** 
	 * Repeatable mask for replacing transparent pixels for progress bar. 
	 */
	private Bitmap progressTile;
	/** 
	 * Progress bar visible border, common for canvas. 
	 */
	private Bitmap foreground;
	/** 
	 * Transparency mask for progress bar. 
	 */
	private Bitmap progressTransparencyMask;

	private final Paint transparencyPaint = new Paint();
	private final Paint progressTilePaint = new Paint();
	
	/**
	 * Software buffer to achive tiling
	 */
	private Bitmap backBuffer;
	private Canvas backBufferCanvas;

	/** 
	 * The time necessary to pour one portion. 
	 */
	private long millisecondsOnPortion = NO_POURING_MARK;
	/**
	 * Time passed after last pouring finished
	 */
	private long millisecondsSinceLastPortion = 0;

	private long lastRenderTime;

	private RectF backBufferRect;
	
	//--------------------------------------------------------------------------------
	// PUBLIC CALLS
	//--------------------------------------------------------------------------------
	
	/**
	 * Constructor.
	 * @param resources Resources instance to receive resources.
	 */
	public PouringIndicator(Resources resources) {
		if(null == resources) {
			throw new IllegalArgumentException("'resources' must be non-null reference");
		}
		
		// Must run before the paints are configured and before render, since it creates the back
		// buffer, its canvas and rect that render uses.
		this.reloadResources(resources);
		
		progressStartY = resources.getInteger(R.integer.cauldron_screen_progress_bar_start_y);
		// Start and end ordinates are read as resources; the bar grows upward, so height is start
		// minus end, e.g. start 400 and end 100 give 300 pixels.
		progressMaxHeight = progressStartY - resources.getInteger(R.integer.cauldron_screen_progress_bar_end_y); 
		
		// SRC copies the mask pixels including their alpha, so the buffer takes the mask's
		// transparency exactly.
		transparencyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		// SRC_IN keeps the tile only where the mask left opaque pixels, which clips the progress
		// fill to the mask's shape.
		progressTilePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		progressTilePaint.setAntiAlias(true);
	}
	
	/**
	 * Sets the listener for notifies about pouring.
	 * @param listener Listener implementation.
	 */
	public void setListener(PouringListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Initiates pouring.
	 * @param millisecondsOnObjectPortion The time necessary to pour one portion.
	 */
	public void pouringStarted(long millisecondsOnObjectPortion) {
		this.millisecondsOnPortion = millisecondsOnObjectPortion;
		this.millisecondsSinceLastPortion = 0;
		this.lastRenderTime = SystemClock.uptimeMillis();
	}
	
	/**
	 * Finishes pouring.
	 */
	public void pouringFinished() {
		this.millisecondsOnPortion = NO_POURING_MARK;
	}
	
	/**
	 * Accumulates elapsed time since the last frame and reports whole portions; the remainder
	 * carries over, so slow frames report several portions at once instead of losing time.
	 */
	private void calculateTimings() {
		// just increase timer
		long currentTime = SystemClock.uptimeMillis();
		millisecondsSinceLastPortion += currentTime - lastRenderTime;
		// and check if portion or more poured
		lastRenderTime = currentTime;
		// A zero duration passed to pouringStarted would divide by zero here.
		long portionsGone = millisecondsSinceLastPortion / millisecondsOnPortion;
		if(1 <= portionsGone) {
			// yes, we have to notify
			if(null != this.listener) {
				this.listener.portionsGone(portionsGone);
			}
			// and correct timing
			millisecondsSinceLastPortion -= portionsGone * millisecondsOnPortion;
		}
		// otherwise do nothing
	}
	
	@Override
	public void render(Canvas canvas) {
		if(null != canvas) {
			// draw progress bar at first
			// if pouring active
			if(NO_POURING_MARK != millisecondsOnPortion) {
				// Timings are updated before the percent is computed so the drawn height reflects
				// the carried-over remainder below one portion.
				calculateTimings();
				
				// clear background
				backBufferCanvas.drawColor(Color.argb(0, 0, 0, 0));
				
				// and draw mask
				backBufferCanvas.drawBitmap(
					progressTransparencyMask, 0, 0,
					transparencyPaint
				);
				// now get ready to draw progress tile on top of mask
				// identify percents
				 long percentsPoured = (millisecondsSinceLastPortion * MAX_PERCENTS) / millisecondsOnPortion;
				 // calculate visible progress height
				 long height = (progressMaxHeight * percentsPoured) / MAX_PERCENTS; 
				
				 // and draw progress
				 float top = progressStartY - height;
				 // The rect spans the full buffer width and from top down to progressStartY; e.g.
				 // 50 percent of a 300 pixel bar at start 400 gives top 250.
				 backBufferRect.set(0, top, backBufferCanvas.getWidth(), progressStartY);
				 backBufferCanvas.drawBitmap(
					progressTile, null, backBufferRect,
					progressTilePaint
				);

				 // swap buffers
				 canvas.drawBitmap(
						backBuffer, 0, canvas.getHeight() - backBuffer.getHeight(),
						null
							);
				
			}
			else {
				// if pouring inactive
				// clear background
				backBufferCanvas.drawColor(Color.argb(0, 0, 0, 0));				

				// draw mask
				backBufferCanvas.drawBitmap(
					progressTransparencyMask, 0, 0,
					transparencyPaint
				);

				// Buffer and ornament are bottom-aligned to the target canvas.
				canvas.drawBitmap(
					backBuffer, 0, canvas.getHeight() - backBuffer.getHeight(),
					null
				);				
			}

			// draw decoration then
			canvas.drawBitmap(foreground, 0, canvas.getHeight() - foreground.getHeight(), null);
		}
	}

	@Override
	public void freeResources() {
		// Bitmaps are unusable after recycling; reloadResources must run before the next render.
		this.progressTransparencyMask.recycle();
		this.progressTile.recycle();
		this.foreground.recycle();
		this.backBuffer.recycle();
	}

	@Override
	public void reloadResources(Resources source) {
		if(null != source) {
			// we only need some drawables to be reloaded
			// and create software buffer
			this.foreground = BitmapFactory.decodeResource(source, R.drawable.cauldron_view_progress_bar_ornament);
			this.progressTile = BitmapFactory.decodeResource(source, R.drawable.cauldron_view_progress_tile);
			this.progressTransparencyMask = BitmapFactory.decodeResource(source, R.drawable.cauldron_view_progress_bar_alpha);
		
			// The buffer matches the mask's size, so the mask is drawn at the origin with no
			// scaling.
			backBuffer = Bitmap.createBitmap(
				this.progressTransparencyMask.getWidth(), this.progressTransparencyMask.getHeight(),
				Bitmap.Config.ARGB_4444
			);
			backBufferCanvas = new Canvas(backBuffer);
			backBufferRect = new RectF(
				0, 0, this.progressTransparencyMask.getWidth(), this.progressTransparencyMask.getHeight()
			);
		}
	}
}
