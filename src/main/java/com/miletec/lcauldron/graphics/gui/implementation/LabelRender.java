package com.miletec.lcauldron.graphics.gui.implementation;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.miletec.framework.gui.Render;

/** Utility class for line of text rendering.
 *  Note: in this implementation reloadResources() method has no effect. */
public final class LabelRender implements Render
{
	/** Creates instance rendering text at given origin with given text size. */
	public LabelRender(int textOriginX, int textOriginY, int textSizePixels) {
		x = textOriginX;
		y = textOriginY;
		
		textStyle.setAntiAlias(true);
		// The font is read when the label is constructed, so setupFont must run before any
		// LabelRender is created. Labels built earlier keep the previous typeface, which may be
		// null.
		textStyle.setTypeface(font);
		textStyle.setTextSize(textSizePixels);
	}


	
	/** Sets the text color for this label from values
	 *  returned by {@code Color.rgb(...)} or {@code Color.argb(...)} methods. */
	public void setTextColor(int hexColor) {
		textStyle.setColor(hexColor);
	}
	
	
	/** Sets new value for rendering. */
	public void setTextToRender(String textToRender) {
		this.textToRender = textToRender;
	}
	
	
	public void switchOnRender() {
		switchedOn  = true;
	}


	public void switchOffRender() {
		switchedOn  = false;
	}


	/** Setup static member variable of this class to match font located at 'assets' folder */
	public static void setupFont(AssetManager assetsToUse) {
		// A null asset manager leaves the current shared font unchanged.
		if (assetsToUse != null) {
			font = Typeface.createFromAsset(assetsToUse, "fonts/BLKCHCRY.TTF");
		}
	}
	

	@SuppressWarnings("boxing")
	@Override
	public void render(Canvas renderTarget) {
		// Nothing is drawn until switchOnRender is called, or while the text is null.
		if (switchedOn && (renderTarget != null) && (textToRender != null)) {
			renderTarget.drawText(textToRender, x, y, textStyle);
		}
	}
	
	
	@Override
	public void freeResources() {}
	
	
	@Override
	public void reloadResources(Resources source) {}
	
	
// private:
	private final int x;
	private final int y;
	private final Paint textStyle = new Paint();
	private String textToRender;
	private boolean switchedOn  = false;
	private static Typeface font;
}
