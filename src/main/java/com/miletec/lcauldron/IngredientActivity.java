package com.miletec.lcauldron;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.miletec.framework.gui.ArrayRender;
import com.miletec.framework.gui.Render;
import com.miletec.framework.gui.ResourcesManager;
import com.miletec.framework.gui.TextRender;
import com.miletec.framework.gui.TouchAdapter;
import com.miletec.framework.gui.TouchMap;
import com.miletec.framework.gui.TouchableAreasView;
import com.miletec.framework.scoring.android.RequestFactory;
import com.miletec.framework.scoring.android.ScoreUploadTask;
import com.miletec.framework.scoring.android.format.TimeScoreFormatter;
import com.miletec.framework.scoring.commons.TopScoresRequestConstants;
import com.miletec.framework.scoring.android.ui.SubmitScoresDialogBuilder;
import com.miletec.framework.util.tech.StringsTable;
import com.miletec.lcauldron.graphics.gui.implementation.LabelRender;
import com.miletec.lcauldron.graphics.gui.implementation.screens.ingredient.ScreenStarter;

/**
 * Shows the information about an ingredient.
 * Ingredient name, picture and description is shown on a screen.
 * Is responsible to run scrolling when a user tries to read a long description.
 * 
 * Names, descriptions and brewed texts of ingredients are looked up in the
 *   ingredients_names_ref, ingredients_descriptions_ref and ingredients_brewed_ref xml resources.
 * 
 * If a scoring time is passed, the user is offered to submit the score.
 */
public final class IngredientActivity extends Activity {
	/**
	 * Identifies a touch area on a screen.
	 * Is used to get a touch handler for the specified screen area.
	 */
	private static final int TOUCH_AREA_ID_EXIT_BUTTON = 0x00FFFFFF; 
	/**
	 * Touch area ids must stay distinct; each one selects the listener registered under it in the
	 * view's touch map.
	 */
	private static final int TOUCH_AREA_ID_SCROLL_DOWN = 0x00FF00FF;
	private static final int TOUCH_AREA_ID_SCROLL_UP = 0x00FFFF00;
	private static final int TOUCH_AREA_ID_HELP_BUTTON = 0x00FF8000;
	
	/**
	 * Indexes of the ingredients descriptions tables (descriptions and brewed texts).
	 */
	public static final int TABLE_INDEX_DESCRIPTIONS = 0, TABLE_INDEX_BREWED_TEXTS = 1;
	
	/**
	 * Localization tables for names and description of ingredients.
	 */
	private static StringsTable ingredientsNamesLocalizationTable = null;
	/**
	 * One slot per table index: 0 holds descriptions and 1 holds brewed texts. Slots stay null
	 * until loadLocalizationTables fills them.
	 */
	private static StringsTable[] ingredientsDescriptionsLocalizationTable = 
			new StringsTable[2];
	
	/**
	 * Loads localization tables into memory if necessary.
	 * 
	 * @param resources resources of the activity
	 */
	private static void loadLocalizationTables(Resources resources) {
		// The tables are static and built only once per process, then reused by every instance of
		// this activity.
		if ( null == ingredientsNamesLocalizationTable ) {
			ingredientsNamesLocalizationTable = new StringsTable(
					R.xml.ingredients_names_ref,
					resources
			);
		}
		
		if ( null == ingredientsDescriptionsLocalizationTable[TABLE_INDEX_DESCRIPTIONS] ) {
			ingredientsDescriptionsLocalizationTable[TABLE_INDEX_DESCRIPTIONS] = new StringsTable(
					R.xml.ingredients_descriptions_ref,
					resources
			);
		}
		
		if ( null == ingredientsDescriptionsLocalizationTable[TABLE_INDEX_BREWED_TEXTS] ) {
			ingredientsDescriptionsLocalizationTable[TABLE_INDEX_BREWED_TEXTS] = new StringsTable(
					R.xml.ingredients_brewed_ref,
					resources
			);
		}
	}
	
	/**
	 * The main view.
	 */
	private TouchableAreasView rootView;
	
	/**
	 * Resources manager. Holds objects which require resources reloading on activity's lifecycle.
	 */
	private final ResourcesManager resourcesManager = new ResourcesManager();
	private boolean resourcesFreed = true;
    
	/**
	 * Messages processor. Redraws the screen and keeps re-sending itself
	 *   while the view needs animation.
	 */
	private Handler messagesProcessor = new Handler() {
		@Override
	    public void handleMessage(Message msg) {
			rootView.invalidate();
			if (rootView.needAnimation()) {
		    	sendEmptyMessage(0);
	    	}
	    }
	};
	
	/**
     * {@inheritDoc}
     * Performs general activity opening steps (reads the intent parameters, 
     *   creates renders and touch listeners).
     * 
     * @param savedInstanceState the previously saved state of the activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ingredient);
        
        rootView = (TouchableAreasView) findViewById(R.id.ingredient_base_view);
        
        Bundle parameters = getIntent().getExtras();
        
        String ingredientNameRef = parameters.getString(ScreenStarter.PARAMETER_INGREDIENT_NAME_REF);
        String ingredientDescriptionRef = parameters.getString(ScreenStarter.PARAMETER_INGREDIENT_DESCRIPTION_REF);
        String ingredientIconName = parameters.getString(ScreenStarter.PARAMETER_INGREDIENT_ICON_NAME);
        // Must be TABLE_INDEX_DESCRIPTIONS or TABLE_INDEX_BREWED_TEXTS; any other value indexes
        // past the two-element array.
        int locTableIndex = parameters.getInt(ScreenStarter.PARAMETER_INGREDIENT_DESCRIPTION_TABLE);
        // -1 is the default when no score is passed and means no score dialog is shown.
        final int timeSpent = parameters.getInt(ScreenStarter.PARAMETER_SCORING_TIME, -1);
        
        Resources resources = getResources();
        
        // Resolve the localized texts and the icon
        loadLocalizationTables(resources);
        // Loading must come first, because the static tables are null until loadLocalizationTables
        // runs.
        final String ingredientLocalizedName = ingredientsNamesLocalizationTable.getById(ingredientNameRef);
        String ingredientLocalizedDescription = ingredientsDescriptionsLocalizationTable[locTableIndex]
                .getById(ingredientDescriptionRef);
		// The icon is looked up by drawable name in this package; getIdentifier returns 0 when no
		// drawable has that name.
		final int ingredientIconResource = resources.getIdentifier(ingredientIconName, "drawable", "com.miletec.lcauldron");
		
		// Ask to submit a score
		if ( -1 != timeSpent ) {
    		final String appPackage = getString(R.string.scoring_app_package);
    		final String appName = getString(R.string.scoring_app_name);
    		TimeScoreFormatter formatter = new TimeScoreFormatter();
    		// The submit message format receives the localized ingredient name and the formatted
    		// time, in that order.
    		String scoringTitle = String.format(
    				getString(R.string.scoring_submit_message), 
    				ingredientLocalizedName, 
    				formatter.formatScore(timeSpent)
    		);
    		SubmitScoresDialogBuilder builder = new SubmitScoresDialogBuilder(this, appPackage, scoringTitle);
    		
    		builder.createDialog(new SubmitScoresDialogBuilder.SubmitScoresCallback() {
				@Override
				public void submitScores(String nickName, String comment) {
					// Posts the score, then requests the top 5 scores for this ingredient in
					// ascending order, so lower times rank first.
					new ScoreUploadTask(IngredientActivity.this, appPackage, true)
						.execute(
								RequestFactory.generateScoresPostRequest(
										appName, 
										ingredientLocalizedName, 
										nickName, 
										timeSpent, 
										comment
								), 
								RequestFactory.generateTopScoresRequest(
										appName, 
										ingredientLocalizedName, 
										RecipesActivity.WORLD_RECORDS_TOP_SIZE, 
										TopScoresRequestConstants.PARAM_SORT_ORDER_ASC, 
										nickName, 
										timeSpent
								)
						);
				}
			}).show();
		}
        
        // Prepare text render
        int textX = resources.getInteger(R.integer.ingredient_screen_description_text_x);
        int textY = resources.getInteger(R.integer.ingredient_screen_description_text_y);
        int textBbWidth = resources.getInteger(R.integer.ingredient_screen_description_text_bb_width);
        int textBbHeight = resources.getInteger(R.integer.ingredient_screen_description_text_bb_height);
        
        // Show the data
        final TextRender descriptionRender = new TextRender(this, textX, textY, textBbWidth, textBbHeight);
        descriptionRender.setText(ingredientLocalizedDescription);
        descriptionRender.setTextParameters(
            Color.BLACK, 
            resources.getInteger(R.integer.ingredient_screen_description_text_size)
        );
        
        // Ingredient name render
        int nameX = resources.getInteger(R.integer.ingredient_screen_ingredient_name_x);
        int nameY = resources.getInteger(R.integer.ingredient_screen_ingredient_name_y);
        LabelRender nameRender = new LabelRender(
        		nameX, 
        		nameY, 
        		resources.getInteger(R.integer.ingredient_screen_ingredient_name_text_size)
        );
        nameRender.setTextToRender(ingredientLocalizedName);
        nameRender.switchOnRender();
        
        // Icon render
        final Paint iconShader = new Paint();
        iconShader.setAntiAlias(true);
        // The cast requires the drawable to be a bitmap drawable.
        final Bitmap ingredientIcon = ((BitmapDrawable) resources.getDrawable(ingredientIconResource)).getBitmap();
        
        // Icon render
        final Rect iconBoundingBox = new Rect(
        	resources.getInteger(R.integer.ingredient_screen_icon_x),
        	resources.getInteger(R.integer.ingredient_screen_icon_y),
        	resources.getInteger(R.integer.ingredient_screen_icon_x) + resources.getInteger(R.integer.ingredient_screen_icon_width),
        	resources.getInteger(R.integer.ingredient_screen_icon_y) + resources.getInteger(R.integer.ingredient_screen_icon_height)
        );
        Render iconRender = new Render() {
			@Override
			public void render(Canvas canvas) {
				// A null canvas is skipped instead of being drawn on.
				if ( null != canvas ) {
					canvas.drawBitmap(ingredientIcon, null, iconBoundingBox, iconShader);
				}
			}
			
			// The bitmap is held directly by this render and is never released, so there is
			// nothing to reload.
			@Override
			public void reloadResources(Resources resources) {
				// Nothing to reload
			}
			
			@Override
			public void freeResources() {
				// Nothing to free
			}
        };
        
        // Make a single render from all layers
        final ArrayRender container = new ArrayRender();
        // Children are added in order: name, then description, then icon.
        container.addChildRender(nameRender);
        container.addChildRender(descriptionRender);
        container.addChildRender(iconRender);
        // The container is the single top layer holding all three renders.
        rootView.setTopGraphicsLayer(container);
        
        // Set touchable areas
        TouchMap touchMap = rootView.getTouchProcessor();
        
        // Register resource holders
        resourcesManager.addResourceHolder(rootView);
        // Only the container is registered, and it holds the name, description and icon renders.
        resourcesManager.addResourceHolder(container);

        touchMap.setListener(TOUCH_AREA_ID_SCROLL_UP, new TouchAdapter() {
			@Override
			public void onUp(int x, int y) {
				descriptionRender.scrollUp();
				// Scrolling changes only the render's state; the explicit invalidate makes the
				// view redraw even when the animation loop has stopped.
				IngredientActivity.this.rootView.invalidate();
			}
		});
        touchMap.setListener(TOUCH_AREA_ID_SCROLL_DOWN, new TouchAdapter() {
			@Override
			public void onUp(int x, int y) {
				descriptionRender.scrollDown();
				IngredientActivity.this.rootView.invalidate();
			}
		});
        touchMap.setListener(TOUCH_AREA_ID_HELP_BUTTON, new TouchAdapter() {
        	final Intent showHelpIntent = new Intent(IngredientActivity.this, HelpActivity.class);
        	
        	{
        		// The help text resource id is put into the intent once, when this listener is
        		// created.
        		showHelpIntent.putExtra(HelpActivity.PARAMETER_TEXT_ID, R.string.help_text_ingredient);
        	}
        	
			@Override
			public void onUp(int x, int y) {
				// Shows the splash layout while the help activity starts; onResume sets the root
				// view again on return.
				IngredientActivity.this.setContentView(R.layout.splash);
				IngredientActivity.this.startActivity(showHelpIntent);
			}
		});
        touchMap.setListener(TOUCH_AREA_ID_EXIT_BUTTON, new TouchAdapter() {
			@Override
			public void onUp(int x, int y) {
				IngredientActivity.this.setContentView(R.layout.splash);
				IngredientActivity.this.finish();
			}
		});
        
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
    	// Runs only after onPause has freed resources; on the first resume onCreate has already
    	// cleared the flag.
    	if (resourcesFreed) {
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
