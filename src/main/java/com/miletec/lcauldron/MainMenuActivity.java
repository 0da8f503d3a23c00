/*
 * Runs the game's main menu: one touchable-areas view whose areas, keyed by integer ids, either
 * start the game (new or continued), open credits or help behind a splash layout, or finish the
 * activity. The view doubles as a resource holder, so onCreate registers it, onPause frees its
 * resources and stops the redraw loop, and onResume reloads them if freed, shows the view again
 * and restarts the loop. Redraws run on a Handler that invalidates the view and reposts itself
 * while the view reports it still needs animation.
 */
package com.miletec.lcauldron;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.miletec.framework.gui.ProjectContext;
import com.miletec.framework.gui.ResourcesManager;
import com.miletec.framework.gui.TouchAdapter;
import com.miletec.framework.gui.TouchMap;
import com.miletec.framework.gui.TouchableAreasView;

final public class MainMenuActivity extends Activity {
	
	/**
	 * Area ids are packed byte triples and must stay distinct, since each is a setListener key;
	 * for example the help id is 0xFF0000 | 0x8000 = 0xFF8000.
	 */
	private final static int TOUCH_AREA_ID_NEW_GAME = 255 << 16;
	private final static int TOUCH_AREA_ID_CONTINUE_GAME = 255 << 8;
	private final static int TOUCH_AREA_ID_HELP = (255 << 16) | (128 << 8);
	private final static int TOUCH_AREA_ID_CREDITS = 255;
	private final static int TOUCH_AREA_ID_EXIT = 255 << 16 | 255 << 8;
	
	private final ResourcesManager resourcesManager = new ResourcesManager();
	/**
	 * True while the holder's resources are released; onCreate clears it, so the first onResume
	 * after creation skips the reload.
	 */
	private boolean resourcesFreed = true;
	private TouchableAreasView rootView;
	
	// Pass the game's package and resource ids to the framework.
	static {
		// Runs once when the class loads, before onCreate inflates the layout.
		ProjectContext.GAME_PACKAGE = "com.miletec.lcauldron";
		ProjectContext.R.integer.milliseconds_on_button_vibration = R.integer.milliseconds_on_button;
		ProjectContext.R.integer.scrolling_bounds_bottom = R.integer.scrolling_bounds_bottom;
		ProjectContext.R.integer.scrolling_bounds_top = R.integer.scrolling_bounds_top;
		ProjectContext.R.styleable.TouchableAreasView = R.styleable.TouchableAreasView;
		ProjectContext.R.styleable.TouchableAreasView_appearance_speed = R.styleable.TouchableAreasView_appearance_speed;
		ProjectContext.R.styleable.TouchableAreasView_appearance_type = R.styleable.TouchableAreasView_appearance_type;
		ProjectContext.R.styleable.TouchableAreasView_map = R.styleable.TouchableAreasView_map;
		// The framework's appearance_desired_* fields take the attributes named desired_height and
		// desired_width.
		ProjectContext.R.styleable.TouchableAreasView_appearance_desired_height = R.styleable.TouchableAreasView_desired_height;
		ProjectContext.R.styleable.TouchableAreasView_appearance_desired_width = R.styleable.TouchableAreasView_desired_width;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_menu);
        
        // The cast requires the layout's view with this id to be a TouchableAreasView; the
        // reference is kept so onResume can restore it after a splash replaced the content.
        rootView = (TouchableAreasView)this.findViewById(R.id.main_menu_base_view);
        TouchMap touchProcessor = rootView.getTouchProcessor();
        touchProcessor.setListener(TOUCH_AREA_ID_NEW_GAME, new TouchAdapter(){
        	// Each intent is built once in onCreate, with its extra added by the initializer
        	// block, and reused on every tap.
        	final Intent initGameIntent = new Intent(MainMenuActivity.this, CauldronActivity.class); 
        	{
        		initGameIntent.putExtra(CauldronActivity.GAME_INIT_FLAG, CauldronActivity.NEW_GAME_FLAG);}
        	@Override
        	public void onUp(int x, int y) {
        		// The splash covers the menu while the next activity starts; onResume puts
        		// rootView back on return.
        		MainMenuActivity.this.setContentView(R.layout.splash);
        		MainMenuActivity.this.startActivity(initGameIntent);
        	}
        });
        
        touchProcessor.setListener(TOUCH_AREA_ID_CONTINUE_GAME, new TouchAdapter(){
        	final Intent initGameIntent = new Intent(MainMenuActivity.this, CauldronActivity.class);
        	{
        		initGameIntent.putExtra(CauldronActivity.GAME_INIT_FLAG, CauldronActivity.CONTINUE_GAME_FLAG);}
        	@Override
        	public void onUp(int x, int y) {
        		MainMenuActivity.this.setContentView(R.layout.splash);
        		MainMenuActivity.this.startActivity(initGameIntent);
        	}
        });
        
        touchProcessor.setListener(TOUCH_AREA_ID_CREDITS, new TouchAdapter(){
        	final Intent showCreditsIntent = new Intent(MainMenuActivity.this, CreditsActivity.class);
        	@Override
        	public void onUp(int x, int y) {
        		MainMenuActivity.this.setContentView(R.layout.splash);
        		MainMenuActivity.this.startActivity(showCreditsIntent);
        	}
        });
        
        touchProcessor.setListener(TOUCH_AREA_ID_EXIT, new TouchAdapter(){
        	@Override
        	public void onUp(int x, int y) {
        		// Exit starts nothing, so it shows no splash.
        		MainMenuActivity.this.finish();
        	}
        });
        
        touchProcessor.setListener(TOUCH_AREA_ID_HELP, new TouchAdapter(){
        	final Intent showHelpIntent = new Intent(MainMenuActivity.this, HelpActivity.class);
        	{
        		showHelpIntent.putExtra(HelpActivity.PARAMETER_TEXT_ID, R.string.help_text_main_menu);}
        	@Override
        	public void onUp(int x, int y) {
        		MainMenuActivity.this.setContentView(R.layout.splash);
        		MainMenuActivity.this.startActivity(showHelpIntent);
        	}
        });
        
        // The layout was just inflated with its resources, hence the flag is cleared here.
        resourcesManager.addResourceHolder(rootView);
        resourcesFreed = false;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Process resources' stuff.
		if (resourcesFreed) {
			// Reload comes before the view is set as content so it draws with live resources.
			resourcesManager.reloadResources(getResources());
			resourcesFreed = false;
		}
		
		// Set content.
		this.setContentView(rootView);
		// Launch the message processor for animation playing.
		this.messagesProcessor.sendEmptyMessage(0);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stop the redraw loop while paused; onResume starts it again.
		this.messagesProcessor.removeMessages(0);
		// Free resources.
		resourcesManager.freeResources();
    	// Collection is requested right after the holder drops its resources; the flag is set last
    	// so the next onResume reloads.
    	System.gc();
    	resourcesFreed = true;
	}
	
	/**
	 * Message 0 is the only one used; onPause removes it, ending the loop until onResume posts it
	 * again.
	 */
	private Handler messagesProcessor = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			rootView.invalidate();
			// With no animation pending the view gets one invalidate per resume, then the loop
			// stops.
			if (rootView.needAnimation()) {
				this.sendEmptyMessage(0);
			}
		}
	};
}
