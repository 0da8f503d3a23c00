/*
 * Shows the recipe book screen. onCreate puts a RecipeRender layer on the TouchableAreasView,
 * registers both with the ResourcesManager and binds touch-area ids to handlers. The handlers page
 * through recipes on a RecipesListController, buy the current recipe, scroll, open help, request
 * top scores or close the screen. onPause saves controller state, stops redrawing and frees
 * resources. onResume reloads controller state, reloads resources only if they were freed,
 * reattaches the view and restarts the Handler redraw loop.
 */
package com.miletec.lcauldron;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.miletec.framework.gui.ResourcesManager;
import com.miletec.framework.gui.TouchAdapter;
import com.miletec.framework.gui.TouchMap;
import com.miletec.framework.gui.TouchableAreasView;
import com.miletec.framework.scoring.android.RequestFactory;
import com.miletec.framework.scoring.android.ScoresDownloadTask;
import com.miletec.framework.scoring.android.format.TimeScoreFormatter;
import com.miletec.framework.scoring.commons.TopScoresRequestConstants;
import com.miletec.lcauldron.controller.RecipesListController;
import com.miletec.lcauldron.graphics.gui.implementation.screens.recipes.RecipeRender;

import org.json.JSONObject;

public final class RecipesActivity extends Activity {
    
	/**
	 * Number of entries asked for in the top-scores request sent from the scores button.
	 */
	public final static int WORLD_RECORDS_TOP_SIZE = 5;
	
    /**
     * These ids are the keys given to TouchMap.setListener; each handler below runs on onUp for
     * its area.
     */
    private final static int TOUCH_AREA_ID_BUY_RECIPE = 0xFF;
    private final static int TOUCH_AREA_ID_SCORES_BUTTON = 0xFFFF;
    
    private final static int TOUCH_AREA_ID_NEXT_RECIPE_BUTTON = 0xFF00;
    private final static int TOUCH_AREA_ID_PREVIOUS_RECIPE_BUTTON = 0xFF0000;
    
    private final static int TOUCH_AREA_ID_HELP = 0xFF8000;
    private final static int TOUCH_AREA_ID_HELP_BUTTON = 0xFF8000;
    
    private final static int TOUCH_AREA_ID_RETURN_TO_CAULDRON = 0xFFFFFF;
    private final static int TOUCH_AREA_ID_SCROLL_UP = 0xFFFF00;
    private final static int TOUCH_AREA_ID_SCROLL_DOWN = 0xFF00FF;
    
	private TouchableAreasView rootView;
    private final ResourcesManager resourcesManager = new ResourcesManager();
    /**
     * Starts true, becomes false at the end of onCreate and true again after onPause frees
     * resources, so onResume reloads them only after a pause, not on the first resume.
     */
    private boolean resourcesFreed = true;
    private RecipesListController controller = null;
    
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.recipes);
		rootView = (TouchableAreasView) findViewById(R.id.recipes_base_view);
		// The render is fed the current recipe at once, so the first recipe is shown before any
		// touch.
		final RecipeRender render = new RecipeRender(this);
		rootView.setTopGraphicsLayer(render);
		
		final TouchMap touchMap = rootView.getTouchProcessor();
		// Both the view and the render are registered, so one freeResources or reloadResources
		// call covers both.
		resourcesManager.addResourceHolder(rootView);
		resourcesManager.addResourceHolder(render);
		controller = new RecipesListController(this);
		
		render.recipeChanged( controller.getCurrentRecipe() );
		
		touchMap.setListener(TOUCH_AREA_ID_SCORES_BUTTON, new TouchAdapter() {
			@Override
			public void onUp(int x, int y) {
				String scoringAppPackage = RecipesActivity.this.getString(R.string.scoring_app_package);
				String ourAppName = RecipesActivity.this.getString(R.string.scoring_app_name);
				 
				ScoresDownloadTask task = new ScoresDownloadTask(RecipesActivity.this, 
						scoringAppPackage, new TimeScoreFormatter());
				// The current recipe's potion name selects the score table; the ascending order puts
				// the shortest times first for the time formatter.
				JSONObject jsonRequest = RequestFactory.generateTopScoresRequest(ourAppName, 
						controller.getCurrentRecipe().getPotionName(), WORLD_RECORDS_TOP_SIZE,
						TopScoresRequestConstants.PARAM_SORT_ORDER_ASC);
				task.execute(jsonRequest);
			}
		});
		
		touchMap.setListener(TOUCH_AREA_ID_BUY_RECIPE, new TouchAdapter() {
			@Override
			public void onUp(int x, int y) {
				// Buying happens only when the controller allows it; the render is then told that
				// the recipe became visible.
				if ( controller.canBuyCurrentRecipe() ) {
					controller.currentRecipeBought();
					render.recipeBecameVisible();
				}
			}
		});
		
		touchMap.setListener(TOUCH_AREA_ID_NEXT_RECIPE_BUTTON, new TouchAdapter() {
			@Override
			public void onUp(int x, int y) {
				// After the controller moves, the render is handed the new current recipe so the
				// drawing matches the controller's position.
				controller.nextRecipe();
				render.recipeChanged( controller.getCurrentRecipe() );
			}
		});
		
		touchMap.setListener(TOUCH_AREA_ID_PREVIOUS_RECIPE_BUTTON, new TouchAdapter() {
			@Override public void onUp(int x, int y) {
				controller.previousRecipe();
				render.recipeChanged( controller.getCurrentRecipe() );
			}
		});
		
		touchMap.setListener(TOUCH_AREA_ID_SCROLL_UP, new TouchAdapter() {
			@Override
			public void onUp(int x, int y) {
				render.scrollRecipeUp();
			}
		});
		
		touchMap.setListener(TOUCH_AREA_ID_SCROLL_DOWN, new TouchAdapter() {
			@Override
			public void onUp(int x, int y) {
				render.scrollRecipeDown();
			}
		});
		
		touchMap.setListener(TOUCH_AREA_ID_HELP, new TouchAdapter() {
			@Override
			public void onUp(int x, int y) {}
		});
		
		touchMap.setListener(TOUCH_AREA_ID_RETURN_TO_CAULDRON, new TouchAdapter() {
			@Override
			public void onUp(int x, int y) {
		    	// The splash layout replaces the recipe view before the activity finishes.
		    	setContentView(R.layout.splash);
				finish();
			}
		});
		
		touchMap.setListener(TOUCH_AREA_ID_HELP_BUTTON, new TouchAdapter() {
			// The intent and its help-text extra are built once, when this listener is created,
			// and reused on every tap.
			final Intent showHelpIntent = new Intent(RecipesActivity.this, HelpActivity.class);
			{
				showHelpIntent.putExtra(HelpActivity.PARAMETER_TEXT_ID, R.string.help_text_recipe);
			}
			
			@Override
			public void onUp(int x, int y) {
				setContentView(R.layout.splash);
				startActivity(showHelpIntent);
			}
		});
		
		resourcesFreed = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The controller reloads its saved state on each resume, before resources are reloaded.
		controller.reloadState(this);
		if (resourcesFreed) {
			resourcesManager.reloadResources( getResources() );
			resourcesFreed = false;
		}
		// Reattaches the same view object created in onCreate, so its touch listeners and render
		// layer are kept.
		setContentView(rootView);
		// Posts the first redraw message; the Handler keeps reposting it while the view needs
		// animation.
		messagesProcessor.sendEmptyMessage(0);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		controller.saveState();
		// Stops the redraw loop while the activity is paused; onResume starts it again.
		messagesProcessor.removeMessages(0);
        resourcesManager.freeResources();
        System.gc();
        resourcesFreed = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the controller release what it holds when the activity is destroyed.
		controller.cleanup();
	}
	
	/**
	 * Each message invalidates the view and posts message 0 again only while needAnimation is
	 * true, so the loop stops by itself once animation ends; onPause removes any pending message.
	 */
	private Handler messagesProcessor = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			rootView.invalidate();
			if ( rootView.needAnimation() ) sendEmptyMessage(0);
		}
	};
}
