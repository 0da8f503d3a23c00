package com.miletec.framework.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.miletec.framework.util.tech.Point;

/**
 * Класс является окном для отображения {@link TouchableArea интерактивных
 * зон} и является родительским для их {@link
 * TouchableArea#onTouchEvent(MotionEvent) таргет обработчиков}.
 * <p>
 * Интерактивные зоны и их обработчики описываются файлом разметки,
 * заданным аттрибутом 'map'.
 * 
 */
public final class TouchableAreasView extends View implements ResourceHolder {

	/**
	 * Defaults for the desired content size when the layout gives no
	 * appearance_desired_width/height.
	 */
	private static final int COMMON_PHONE_SCREEN_WIDTH = 320;
	private static final int COMMON_PHONE_SCREEN_HEIGHT = 480;
	
	/**
	 * Pixels moved per D-pad press.
	 */
	private static final int SCROLLIG_SHIFT = 10;

	private final HorizontalScrollingDetector scroll;

	private int outOffScreenWidth, outOffScreenHeight;
	private int onScreenLocationLeft, onScreenLocationTop;
	private boolean screenWidthIsSmall, screenHeightIsSmall;

	private long appearenceSpeed;
	private final Point appearenceAnimationShift = new Point(0, 0);
	private Appearance uiAppearance;
	
	private boolean needAppearenceAnimation = true;
	private String appearanceType;
	
	private final int desiredWidth;
	private final int desiredHeight;
	
	private Render onBottomLayer = null;
	private Render onTopLayer = null;
	private ScrollReactor scrollReactor = null;
	private EventsConsumer externalEventsConsumer = null;			

	private Bitmap popUp = null;
	private int popUpResourceId = 0;

	private Rect onScreenArea = new Rect();
	
	/**
	 * Если ресурсы освобождены, {@link #onDraw(Canvas) внешний вызов} на обновление
	 * содержимого вью будет проигнорирован
	 */
	private boolean resourcesFreed = false;
	
	private final ImagesSetRender guiRender;
	private final TouchMap touchProcessor;
	private final int bottomScrollBoundary;
	private final int topScrollBoundary;
	
	/**
	 * Инициализация элемента по заданной разметке (аттрибут 'map')
	 */
	public TouchableAreasView(Context context, AttributeSet attributs) {
		super(context, attributs);
		// GAME_PACKAGE is required to resolve the 'map' XML by name below.
		if(ProjectContext.GAME_PACKAGE == null)
			throw new IllegalStateException("GAME_PACKAGE was not initialized");
		final Resources resources = context.getResources();
		scroll = new HorizontalScrollingDetector();
		
		topScrollBoundary = resources.getInteger(ProjectContext.R.integer.scrolling_bounds_top);
		bottomScrollBoundary = resources.getInteger(ProjectContext.R.integer.scrolling_bounds_bottom);
		
		TypedArray typedArray = context.obtainStyledAttributes(attributs, ProjectContext.R.styleable.TouchableAreasView);
		
		String mapName = typedArray.getString(ProjectContext.R.styleable.TouchableAreasView_map);
		if(mapName == null)
			throw new ResourcesParsingException("attribute '"+"map"+"' has not been specified in layout file");
		// getIdentifier returns 0 for an unknown name, and getXml then throws
		// Resources.NotFoundException.
		int mapId = resources.getIdentifier(mapName, "xml", ProjectContext.GAME_PACKAGE);
		final XmlResourceParser mapDescription = resources.getXml(mapId);
		
		appearanceType = typedArray.getString(ProjectContext.R.styleable.TouchableAreasView_appearance_type);
		// Without an appearance type the view shows at once, with no appearance animation.
		needAppearenceAnimation = appearanceType != null;
		appearenceSpeed = typedArray.getInteger(ProjectContext.R.styleable.TouchableAreasView_appearance_speed, 0);
		desiredWidth = typedArray.getInteger(ProjectContext.R.styleable.TouchableAreasView_appearance_desired_width, COMMON_PHONE_SCREEN_WIDTH);
		desiredHeight = typedArray.getInteger(ProjectContext.R.styleable.TouchableAreasView_appearance_desired_height, COMMON_PHONE_SCREEN_HEIGHT);
		typedArray.recycle();
		
		guiRender = new ImagesSetRender(this);
		touchProcessor = new TouchMap(mapDescription, resources, guiRender); // к возникновению исключений здесь нужно отнестись очень серьезно!
		
		final int milliseconds = resources.getInteger(ProjectContext.R.integer.milliseconds_on_button_vibration);	
		// This replaces the static vibrator for all areas, including those of other views.
		TouchableArea.setVibrator((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE), milliseconds);
		
		setOnLongClickListener(new OnLongClickListener(){
			public boolean onLongClick(View v) {
				touchProcessor.onLongClick();
				// Returning true consumes the long click, so no normal click is dispatched after
				// it.
				return true;
			}
		});
	}
	
	
	private void drawMainLayers(Canvas canvas) {
		if(onBottomLayer != null)
			onBottomLayer.render(canvas);
		guiRender.render(canvas);
		if(onTopLayer != null)
			onTopLayer.render(canvas);
		
	}
	
	
	private void drawPopUpIfExists(Canvas canvas) {
		if(popUp != null) {
			int xOffset = (canvas.getWidth()-popUp.getWidth())/2;
			int yOffset = (canvas.getHeight()-popUp.getHeight())/2;
			canvas.drawBitmap(popUp, xOffset, yOffset, null);
		}
	}
	
	
	private void initAppearanceAnimation() {
		if(appearanceType != null) {
			// An unknown appearance type falls back to sliding in from the left.
			if("from_left".compareToIgnoreCase(appearanceType) == 0)
				uiAppearance = new Appearance(1, 0, desiredWidth, desiredHeight);
			else if("from_right".compareToIgnoreCase(appearanceType) == 0)
				uiAppearance = new Appearance(-1, 0, desiredWidth, desiredHeight);
			else if("from_top".compareToIgnoreCase(appearanceType) == 0)
				uiAppearance = new Appearance(0, 1, desiredWidth, desiredHeight);
			else if("from_bottom".compareToIgnoreCase(appearanceType) == 0)
				uiAppearance = new Appearance(0, -1, desiredWidth, desiredHeight);
			else
				uiAppearance = new Appearance(1, 0, desiredWidth, desiredHeight);
			// Cleared so the animation is set up only once per view.
			appearanceType = null;
			uiAppearance.initShift(appearenceAnimationShift);
		}
	}
	
	
	/**
	 * Clamps the offset to [leftScrollingBound, rightScrollinBound]. For example, with location -5
	 * and bounds [-30, 0], the decrease key gives max(-30, -15) = -15 and the increase key gives
	 * min(0, 5) = 0. Any other key leaves the offset unchanged.
	 */
	private static int performScrolling(int increaseKey, int decreaseKey, int pressedKey, int onScreenLocation, int leftScrollingBound, int rightScrollinBound) {
		if(decreaseKey == pressedKey)
			return Math.max(leftScrollingBound, onScreenLocation-SCROLLIG_SHIFT);
		else if(increaseKey == pressedKey)
			return Math.min(rightScrollinBound, onScreenLocation+SCROLLIG_SHIFT);
		return onScreenLocation;
	}
	
	public void freeResources() {
		// The flag is set first so that onDraw stops touching bitmaps while they are being
		// released.
		resourcesFreed = true;
		touchProcessor.freeResources();
        guiRender.freeResources();
		if(popUp != null)
			popUp.recycle();
    }
	
	public TouchMap getTouchProcessor() {
		return touchProcessor;
	}
	
	/**
	 * В случае если вью всплывает (первое появление) то animateShift(...)
	 * настраивает значение сдвига элементов независимо от их количества и
	 * размеров
	 * 
	 * @return {@code true}, если анимация на то, чтоб вью проявлялось, еще не завершена
	 */
	public boolean needAnimation() {
		return needAppearenceAnimation;
	}
	
	public void reloadResources(Resources resources) {
		resourcesFreed = false;
		touchProcessor.reloadResources(resources);
		guiRender.reloadResources(resources);
		// Only a pop-up that was showing is reloaded; its resource id was kept for this purpose.
		if(popUp != null) {
			popUp = BitmapFactory.decodeResource(resources, popUpResourceId);
		}
	}
	
	/**
	 * Обновляет отображаемое содержимое вью с учетом сдвига
	 * анимации появления
	 */
	protected void onDraw(Canvas canvas) {
		if(!resourcesFreed && canvas != null) {
		    // The clip is applied before the saves, so it stays in effect for the whole frame.
		    canvas.clipRect(onScreenArea);
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			// сдвиг для анимации появления
			if(needAppearenceAnimation) {
				
				if(uiAppearance == null)
					initAppearanceAnimation();
				uiAppearance.animateShift(appearenceAnimationShift, appearenceSpeed);

				// A second save pairs with the first restore below and undoes only the animation
				// translate.
				canvas.save(Canvas.MATRIX_SAVE_FLAG);
				canvas.translate(appearenceAnimationShift.getX(), appearenceAnimationShift.getY());
			}
			canvas.translate(onScreenArea.left, onScreenArea.top);
			
			drawMainLayers(canvas);
			drawPopUpIfExists(canvas);
			if(needAppearenceAnimation) {
				canvas.restore();
				// The finished state is checked after the frame is drawn, so the final animated
				// frame is still shown.
				needAppearenceAnimation = !uiAppearance.finished();
			}
			
			canvas.restore();
		}
	}
	
	/**
	 * Производит навигацию отображения стрелоками на клавиатуре
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only an axis that does not fit on screen can be scrolled; the offset stays within
		// [-outOffScreen, 0].
		if(screenWidthIsSmall)
			onScreenLocationLeft = performScrolling(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, keyCode, onScreenLocationLeft, -outOffScreenWidth, 0);
		if(screenHeightIsSmall)
			onScreenLocationTop = performScrolling(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP, keyCode, onScreenLocationTop, -outOffScreenHeight, 0);
		int rightBound = onScreenLocationLeft+desiredWidth;
		int bottomBound = onScreenLocationTop+desiredHeight;
		onScreenArea.set(onScreenLocationLeft, onScreenLocationTop, rightBound, bottomBound);
		return super.onKeyDown(keyCode, event);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Centers the content when the view is larger, in the view's own coordinates. For example,
		// a height of 480 and desired 320 give a top of 80.
		onScreenLocationTop = placeInCenterIfBigger(0, bottom - top, desiredHeight);
		onScreenLocationLeft = placeInCenterIfBigger(0, right - left, desiredWidth);

		int rightBound = onScreenLocationLeft+desiredWidth;
		int bottomBound = onScreenLocationTop+desiredHeight;
		onScreenArea.set(onScreenLocationLeft, onScreenLocationTop, rightBound, bottomBound);
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int newWidth = MeasureSpec.getSize(widthMeasureSpec);
		int newHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		screenWidthIsSmall = newWidth < desiredWidth;
		screenHeightIsSmall = newHeight < desiredHeight;
		
		// For example, a width of 240 against a desired 320 gives 80 hidden pixels, so the scroll
		// range is [-80, 0].
		outOffScreenWidth = screenWidthIsSmall? desiredWidth-newWidth : 0;
		outOffScreenHeight = screenHeightIsSmall? desiredHeight-newHeight : 0;
	}
	
	/**
	 * Сдвигает координаты события в клиентское пространство
	 * и диспетчеризирует его интерактивным зонам
	 */
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Redrawn on every event so the area highlights and pop-up dismissal become visible.
		invalidate();
		// Moves the event into content coordinates; the same modified object is passed to the
		// consumer, the scroll detector and the areas.
		event.setLocation(
				event.getX()-onScreenLocationLeft, 
				event.getY()-onScreenLocationTop);
		// While a pop-up is shown, it swallows every event and is dismissed on ACTION_UP.
		if(popUp != null) {
			if(MotionEvent.ACTION_UP == event.getAction()) {
				popUp = null;
				popUpResourceId = 0;
			}
		}
		else {
			if(externalEventsConsumer != null)
				externalEventsConsumer.onTouchEvent(event);
			// Touches do not reach the areas while the appearance animation is still running.
			if(needAppearenceAnimation == false) {
				// Horizontal swipes are detected only strictly inside the vertical band. A
				// detected swipe cancels all area highlights instead of pressing an area.
				if(event.getY() > topScrollBoundary && event.getY() < bottomScrollBoundary) {
					int scrollingDirection = scroll.getScrollingDirection(event);
					// Without a scroll reactor, swipes inside the band are handled as ordinary
					// touches.
					if(scrollingDirection == HorizontalScrollingDetector.SCROLL_NONE || scrollReactor == null)
						touchProcessor.onTouchEvent(event);
					else {
						scrollReactor.horizontalScrollPerformed(scrollingDirection);
						touchProcessor.cancelAllAreas();
					}
				}
				else
					touchProcessor.onTouchEvent(event);
			}
		}
		// Always consumed, so this view receives the rest of the gesture.
		return true;
	}


	int placeInCenterIfBigger(int leftBound, int rightBound, int itemsWidth) {
		int veiwPortWidth = rightBound-leftBound;
		// Returns leftBound + (available - size) / 2 when there is spare room, otherwise
		// leftBound. For example, 0..480 with 320 gives 80.
		int shift = veiwPortWidth-itemsWidth;
		if(shift > 0)
			return leftBound + shift/2;
		return leftBound;
	}
	
	/**
	 * @param renderer слой, который будет отрисовываться под
	 * интерактивными зонами
	 */
	public void setBottomGraphicsLayer(Render renderer) {
		onBottomLayer = renderer;
	}
	
	/**
	 * @param consumer получатель, которому перепосылаются события касания
	 */
	public void setEventsConsumer(EventsConsumer consumer) {
		this.externalEventsConsumer = consumer;
	}
	
	/**
	 * Одновременно только один такой слушатель возможен
	 * 
	 * @param reactor назначает реактор для реагирования на событие скроллинга
	 */
	public void setScrollReactor(ScrollReactor reactor) {
		scrollReactor = reactor;
	}
	
	/**
	 * @param renderer слой, который будет отрисовываться поверх
	 * интерактивных зон
	 */
	public void setTopGraphicsLayer(Render renderer) {
		onTopLayer = renderer;
	}
	
	/**
	 * Событие касания экрана будет перехватываться всплывахой
	 * 
	 * @param drawableId идентификатор ресурса
	 */
	public void showPopUp(int drawableId) {
		
		// The id is kept so that reloadResources can restore the bitmap.
		popUpResourceId = drawableId;
		// Decoded anew, so recycling it leaves other holders of the same drawable whole; null
		// means the resource could not be decoded.
		popUp = BitmapFactory.decodeResource(getResources(), popUpResourceId);
		if(popUp == null)
			Log.e("TouchableAreasView.showPopUp", "failed to load drawable for resource with id "+drawableId);
	}
	
	
	public static final class R {
		
		private static final int UNINITIALIZED = -1;
		
		public static final class integer {
			public static int scrolling_bounds_top = UNINITIALIZED;
			public static int scrolling_bounds_bottom = UNINITIALIZED;
			public static int milliseconds_on_button = UNINITIALIZED;
		}
		
		public static final class styleable {
			
			public static int[] TouchableAreasView = null;
			public static int TouchableAreasView_map = UNINITIALIZED;
			public static int TouchableAreasView_appearance_type = UNINITIALIZED;
			public static int TouchableAreasView_appearance_speed = UNINITIALIZED;
	    }
	}
}
