package com.miletec.lcauldron;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.miletec.framework.dialogs.GamesList;
import com.miletec.framework.gui.ResourcesManager;
import com.miletec.framework.gui.TouchAdapter;
import com.miletec.framework.gui.TouchableAreasView;

/**
 * Defines the credits menu.
 * 
 * Contains a clickable area which opens the developers' web site
 *   and another one which shows the list of other games.
 */
public final class CreditsActivity extends Activity {
	/**
	 * Identifies a touch area on a screen.
	 * Is used to get a touch handler for the specified screen area.
	 */
	private static final int TOUCH_AREA_ID_EXIT = 0x00FF0000;
	/**
	 * Touch area ids must stay distinct; each one selects the listener registered under it in the
	 * view's touch map.
	 */
	private static final int TOUCH_AREA_ID_OUR_SITE = 0x000000FF;
	private static final int TOUCH_AREA_ID_OUR_GAMES = 0x0000FF00;
	
	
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
     * Performs general activity opening steps (creates the view and touch listeners).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credits);
        
        rootView = (TouchableAreasView) findViewById(R.id.credits_base_view);
        
        /* Show the splash layout and close the activity */
        rootView.getTouchProcessor().setListener(TOUCH_AREA_ID_EXIT, new TouchAdapter() {
			@Override
			public void onUp(int x, int y) {
				// The splash layout is set before finish so that it, not the credits screen, shows
				// while the activity closes.
				CreditsActivity.this.setContentView(R.layout.splash);
				CreditsActivity.this.finish();
			}
		});
        
        /* Show the list of our other games */
        final GamesList gamesList = new GamesList(R.string.games_list_title, 
        		R.string.market_was_not_found, this);
        rootView.getTouchProcessor().setListener(TOUCH_AREA_ID_OUR_GAMES, new TouchAdapter() {
			@Override
			public void onUp(int x, int y) {
				gamesList.show();
			}
		});
        
        /* Open our site. */
        rootView.getTouchProcessor().setListener(TOUCH_AREA_ID_OUR_SITE, new TouchAdapter(){
        	final Intent launchPiggybankSite = new Intent(Intent.ACTION_VIEW, 
        			Uri.parse("http://homepage.example/"));
        	
			@Override
			public void onUp(int x, int y) {
				try {
					// Throws ActivityNotFoundException when no installed app handles the view
					// intent; the touch then only logs the error.
					CreditsActivity.this.startActivity(launchPiggybankSite);
				} catch (ActivityNotFoundException nfeEx) {
					nfeEx.printStackTrace(System.err);
				}
			}
        });
        
        // The view is registered so that onPause frees its resources and onResume reloads them.
        resourcesManager.addResourceHolder(rootView);
        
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
        // Starts the redraw loop; the handler keeps re-sending itself while the view needs
        // animation.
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
    	// Requests a collection right after the freed resources become unreachable.
    	System.gc();
    	resourcesFreed = true;
    }

}
