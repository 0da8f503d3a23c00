package com.miletec.framework.gui;

import android.os.Vibrator;
import android.view.MotionEvent;

/**
 * Класс представляет собой интерактивную область с прикрепленным к ней 
 * графическим изображением, которое будет управлено событиями тачбола 
 * - {@code onDown(int,int), onUp(int,int)} соответственно включением и выключением
 * изображения. Таким образом можно предоставить пользователю визуальную обратную связь 
 * при нажатии на данную область. При отпускании области возможна вибрация, использующая
 * общий экземпляр 'Vibrator' (см. {@link #setVibrator(Vibrator, int)})
 * 
 */
final class TouchableArea {

	/**
	 * Shared by every area: the last call to setVibrator wins, and each TouchableAreasView
	 * constructor calls it again.
	 */
	private static int vibrationTime;	
	private static Vibrator vibrator;	
	
	private final boolean needFeedback;
	private final ImagesSetRender render;
	private final int renderImageId;

	private TouchReactor listener;
	
	/**
	 * @param render отображает изображение ассоциированное отображаемой областью
	 * при взаимодействии с областью
	 * @param imageId идентификатор изображения для 'rendera'
	 * @param vibrationEffect нужна ли вибрация при отпускании области
	 */
	TouchableArea(ImagesSetRender render, int imageId, boolean vibrationEffect) {
		// Rejected here so that every later switchOn/switchOffImage call can use render without a
		// null check.
		if(render == null)
			throw new IllegalArgumentException("TouchableArea.<init>: 'render' must be non-null reference");
		this.needFeedback = vibrationEffect;
		this.render = render;
		this.renderImageId = imageId;
	}
	
	public static void setVibrator(Vibrator vibrator, int milliseconds) {
		TouchableArea.vibrator = vibrator;
		vibrationTime = milliseconds;
	}
	
	/**
	 * Вызывает метод {@code switchOffImage(..)} с идентификатором
	 * ассоциированного изображения
	 */
	void cancelActivation() {
		render.switchOffImage(renderImageId);
	}
	
	/**
	 * Вызывает слушателя {@code onLeave(int, int)} если последний был задан ранее
	 * и метод {@code switchOffImage(..)} с идентификатором ассоциированного изображения
	 * 
	 * @param x, y координаты, по которым совершено событие
	 */
	void onLeaveEvent(int x, int y) {
		// The listener is notified before the image is switched off, so it still sees the area as
		// highlighted.
		if(listener != null)
			listener.onLeave(x, y);
		render.switchOffImage(renderImageId);
	}
	
	/**
	 * Вызывает слушателя {@code onLongTap()} если последний был задан ранее
	 */
	void onLongClick() {
		if(listener != null) {
			listener.onLongTap();
		}
	}
	
	/**
	 * В зависимости от события вызывает соответствующий метод {@link #listener},
	 * если он был задан, и включает или выключает ассоциированное изображение
	 * (предлагая обратную связь по нажатиям на интерактивную зону)
	 * 
	 * @param event событие тачбола
	 */
	void onTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		// The raw action is compared without masking, so pointer-index actions from multi-touch
		// match no case and are ignored.
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(listener != null)
				listener.onDown(x, y);
			render.switchOnImage(renderImageId);
			break;
		case MotionEvent.ACTION_MOVE:
			if(listener != null)
				listener.onMove(x, y);
			// MOVE switches the image back on, so a finger that returns to the area after leaving
			// it highlights the area again.
			render.switchOnImage(renderImageId);
			break;
		// Cancel only removes the highlight; the listener gets no call.
		case MotionEvent.ACTION_CANCEL:
			render.switchOffImage(renderImageId);
			break;
		case MotionEvent.ACTION_UP:
			if(listener != null)
				listener.onUp(x, y);
			// Vibration needs both the per-area flag and a vibrator; the vibrator is null if the
			// system service was unavailable.
			if(needFeedback && vibrator != null)
				vibrator.vibrate(vibrationTime);
			render.switchOffImage(renderImageId);
			break;
		}
	}
	
	/**
	 * @param listener обработчик, который будет доступен через интефейс {@link TouchReactor}
	 */
	void setListener(TouchReactor listener) {
			this.listener = listener;
	}
}
