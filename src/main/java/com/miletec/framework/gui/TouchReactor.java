package com.miletec.framework.gui;

/**
 * Через данный интерфейс на нажатие {@link TouchableArea
 * интерактивной области} реагирует клиентский код
 *
 */
public interface TouchReactor {

	/**
	 * @param x, y координаты точки, по которой нажимали
	 */
	public void onDown(int x, int y);
	
	/**
	 * @param x, y координаты точки, куда сдвигали палец
	 */
	public void onMove(int x, int y);
	
	/**
	 * @param x, y координаты точки, от которой отрывали палец
	 */
	public void onUp(int x, int y);
	
	/**
	 * @param x, y координаты точки, по которой нажимали последний раз
	 */
	public void onLeave(int x, int y);
	
	/**
	 * Вызывается если было зафиксировано долгое удержание
	 */
	public void onLongTap();
}
