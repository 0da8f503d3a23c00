package com.miletec.lcauldron;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.miletec.framework.gui.ResourcesManager;
import com.miletec.framework.gui.TextRender;
import com.miletec.framework.gui.TouchAdapter;
import com.miletec.framework.gui.TouchableAreasView;

/**
 * This activity is responsible to show help about only one object on the screen (transferred as a bundle parameter).
 * Use it if you don't want to implement brand new screen for every help topic.
 */
public final class HelpActivity extends Activity {
	/**
	 * Identifies touch areas on a screen.
	 * Is used to get a touch handler for the specified screen area.
	 */
	private static final int TOUCH_AREA_ID_EXIT = 0x00FFFFFF; 
	/**
	 * Touch area ids must stay distinct; each one selects the listener registered under it in the
	 * view's touch map.
	 */
	private static final int TOUCH_AREA_ID_SCROLL_DOWN = 0x00FF00FF;
	private static final int TOUCH_AREA_ID_SCROLL_UP = 0x00FFFF00;
	
	/**
	 * The name of the intent parameter to set help texts resource id to.
	 */
	public static final String PARAMETER_TEXT_ID = "TEXT_RESOURCE_ID";
	
	/**
	 * The main view.
	 */
	private TouchableAreasView rootView;
	
	/**
	 * Resources manager. Holds objects which require resources reloading on activity's lifecycle.
	 */
	private final ResourcesManager resourcesManager = new ResourcesManager();
	/**
	 * Starts true and is cleared at the end of onCreate, so onResume reloads resources only after
	 * an onPause has freed them.
	 */
	private boolean resourcesFreed = true;

	/**
	 * Messages processor. Redraws the screen and keeps re-sending itself
	 *   while the view needs animation.
	 */
	private Handler messagesProcessor = new Handler() {
		@Override
	    public void handleMessage(Message msg) {
			rootView.invalidate();
			// The loop stops once the view reports no animation; onResume restarts it with a fresh
			// message.
			if (rootView.needAnimation()) {
		    	sendEmptyMessage(0);
	    	}
	    }
	};
	

	/**
     * {@inheritDoc}
     * Performs general activity opening steps (reads the help text id, 
     *   creates the text render and touch listeners).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        
        /* Help view uses only simple scrolling */
        Resources resources = getResources();
        
        // Callers must put PARAMETER_TEXT_ID into the extras; with no extras at all getExtras
        // returns null and this line throws.
        int helpTextId = getIntent().getExtras().getInt(PARAMETER_TEXT_ID);
        String helpText = resources.getString(helpTextId);
        
        int textX = resources.getInteger(R.integer.help_screen_text_x);
        int textY = resources.getInteger(R.integer.help_screen_text_y);
        int textBbWidth = resources.getInteger(R.integer.help_screen_text_width);
        int textBbHeight = resources.getInteger(R.integer.help_screen_text_height);
        int textSize = resources.getInteger(R.integer.help_screen_text_size);
        // Position and size come from integer resources, so layouts can differ per screen
        // configuration without code changes.
        final TextRender textRender = new TextRender(this, textX, textY, textBbWidth, textBbHeight) ;
        
        textRender.setText(helpText);
        textRender.setTextParameters(Color.BLACK, textSize);
        
        rootView = (TouchableAreasView) findViewById(R.id.help_base_view);
        // The text render is drawn above the view's own graphics.
        rootView.setTopGraphicsLayer(textRender);
        
        rootView.getTouchProcessor().setListener(TOUCH_AREA_ID_SCROLL_UP, new TouchAdapter() {
			@Override
			public void onUp(int x, int y) {
				// Scrolling changes only the render's state; the explicit invalidate makes the
				// view redraw even when the animation loop has stopped.
				textRender.scrollUp();
				HelpActivity.this.rootView.invalidate();
			}
		});
        rootView.getTouchProcessor().setListener(TOUCH_AREA_ID_SCROLL_DOWN, new TouchAdapter() {
			@Override
			public void onUp(int x, int y) {
				textRender.scrollDown();
				HelpActivity.this.rootView.invalidate();
			}
		});
        /* Show the splash layout and close the activity */
        rootView.getTouchProcessor().setListener(TOUCH_AREA_ID_EXIT, new TouchAdapter() {
			@Override
			public void onUp(int x, int y) {
				// The splash layout is set before finish so that it shows while the activity
				// closes.
				HelpActivity.this.setContentView(R.layout.splash);
				HelpActivity.this.finish();
			}
		});
        
        resourcesManager.addResourceHolder(rootView);
        // Both holders are freed in onPause and reloaded in onResume through the same manager.
        resourcesManager.addResourceHolder(textRender);
        
        // The activity is created
        resourcesFreed = false;
    }
    
    /**
     * {@inheritDoc}
     * Reloads freed resources and starts the redraw loop.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	if (resourcesFreed) {
	        // Runs only after onPause has freed resources; on the first resume onCreate has
	        // already cleared the flag.
	        resourcesManager.reloadResources(getResources());
	        resourcesFreed = false;
    	}
    	
    	/* Switch on "animation" loop */
        setContentView(rootView);
        messagesProcessor.sendEmptyMessage(0);
    }
    
    /**
     * {@inheritDoc}
     * Frees the resources held by the screen.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	// Stops the redraw loop while the activity is paused; onResume starts it again.
    	messagesProcessor.removeMessages(0);
    	resourcesManager.freeResources();
    	resourcesFreed = true;
    	System.gc();
    }

}
