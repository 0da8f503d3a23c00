package com.miletec.lcauldron;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.miletec.framework.gui.TouchableAreasView;
import com.miletec.lcauldron.controller.InventoryController;
import com.miletec.lcauldron.graphics.gui.implementation.screens.items.ItemsStore;
import com.miletec.lcauldron.util.tech.activity.BundleParser;

/**
 * The application's inventory; displays a view.
 * 
 * The action to perform is extracted from the intent extras by {@link BundleParser}.
 *   
 * If a started activity returns {@link Activity#RESULT_CANCELED},
 *   this activity finishes itself.
 */
public final class InventoryActivity extends Activity {
	/**
	 * The main view.
	 */
	private TouchableAreasView rootView;
	
	/**
	 * Screen implementation class.
	 */
	private ItemsStore screenImplementation;
	/**
	 * Starts true and is cleared at the end of onCreate, so onResume loads the screen only after
	 * an onPause has unloaded it.
	 */
	private boolean resourcesFreed = true;
	
	/** Class, responsible to store and load inventory's data. */
	private InventoryController inventoryController = null;
	
	/**
	 * Messages processor. Redraws the screen and keeps re-sending itself.
	 */
	private Handler messagesProcessor = new Handler() {
		@Override
	    public void handleMessage(Message msg) {
			rootView.invalidate();
			// This loop never stops by itself; onPause must remove the pending message.
			sendEmptyMessage(0);
	    }
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled child activity also closes this screen, showing the splash layout first.
		if ( RESULT_CANCELED == resultCode ) {
			this.setContentView(R.layout.splash);
			this.finish();
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory);
        
        inventoryController = new InventoryController(this);
        
        rootView = (TouchableAreasView) findViewById(R.id.inventory_base_view);
        
        // Define the implementation
        screenImplementation = new ItemsStore(
        	getResources(),
        	inventoryController,
        	rootView,
        	inventoryController,
        	R.string.help_text_inventory
        );
        // The screen switcher depends on the action taken from the intent extras.
        screenImplementation.setScreensSwitcher(
    		BundleParser.extractAction(this, getIntent().getExtras())
        );
        
        resourcesFreed = false;
    }
	
	/**
     * {@inheritDoc}
     * Restores the inventory state, reloads freed resources and starts the redraw loop.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// The saved state is restored before the view is refreshed, so the refresh shows the
    	// current data.
    	inventoryController.restoreState(this);
    	screenImplementation.refreshView();
    	
    	if (resourcesFreed) {
	        screenImplementation.load(getResources());
	        resourcesFreed = false;
    	}
    	
    	/* Switch on "animation" loop */
        setContentView(rootView);
        messagesProcessor.sendEmptyMessage(0);
    }
    
    /**
     * {@inheritDoc}
     * Saves the inventory state, stops the redraw loop and frees the resources.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	/* Save current inventory options */
    	inventoryController.saveState();
    	
    	// Stops the endless redraw loop while the activity is paused.
    	messagesProcessor.removeMessages(0);
    	screenImplementation.unload();
    	System.gc();
    	resourcesFreed = true;
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// The controller is cleaned up only when the activity is destroyed, not on every pause.
    	inventoryController.cleanup();
    }

}
