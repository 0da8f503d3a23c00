package com.miletec.lcauldron.graphics.gui.implementation;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.miletec.framework.gui.Render;

/** Utility class for integer values rendering. */
public final class IntegerRender implements Render
{
	/** Creates instance rendering its value at given origin with given text size. */
	public IntegerRender(int textOriginX, int textOriginY, int textSizePixels) {
		textRender = new LabelRender(textOriginX, textOriginY, textSizePixels);
		// The text must be set here, because setValueToRender skips equal values and would never
		// format the initial 0.
		textRender.setTextToRender(Integer.toString(currentValueToRender));
	}
	
	/** Sets the text color for this counter from values
	 *  returned by {@code Color.rgb(...)} or {@code Color.argb(...)} methods. */
	public void setTextColor(int hexColor) {
		textRender.setTextColor(hexColor);
	}

	/** Removes upper bound for values to render. */
	public void switchOffUpperBound() {
		// This only affects later calls to setValueToRender. Text that already shows "999+" stays
		// until the value changes.
		isValueToRenderBounded = false;
	}
	
	/** Sets new value for rendering. */
	@SuppressWarnings("boxing")
	public void setValueToRender(int newValue) {
		// Returning early when the value is unchanged avoids building a new string on every call
		// with the same value.
		if (currentValueToRender != newValue) {
			currentValueToRender = newValue;
	
			// With the bound on, any value above 999 shows as "999+", for example 1000 or 5000,
			// while 999 itself shows as "999". Negative values are never capped.
			if (isValueToRenderBounded && (MAX_VALUE_TO_RENDER < newValue)) {
				textRender.setTextToRender(MORE_THEN_MAX_VALUE);
			} else {
				textRender.setTextToRender(Integer.toString(currentValueToRender));
			}
		}
	}
	
	
	public void switchOnRender() {
		textRender.switchOnRender();
	}
	
	
	public void switchOffRender() {
		textRender.switchOffRender();
	}
	
	
	@SuppressWarnings("boxing")
	@Override
	public void render(Canvas renderTarget) {
		// A null canvas is ignored so that callers can render before a surface exists.
		if (renderTarget != null) {
			textRender.render(renderTarget);
		}
	}
	
	
	@Override
	public void freeResources() {
		textRender.freeResources();
	}

	
	@Override
	public void reloadResources(Resources source) {
		textRender.reloadResources(source);
	}
	
	
// private:
	private final LabelRender textRender;
	private int currentValueToRender = 0;
	private boolean isValueToRenderBounded = true;
	
	private final static int MAX_VALUE_TO_RENDER =  999;
	private final static String MORE_THEN_MAX_VALUE =  "999+";
}
