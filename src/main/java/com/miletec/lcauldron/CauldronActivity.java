/*
 * Runs the potion-making screen. onCreate reads positions and sizes from integer resources, builds
 * the sprites, renders, touch listeners and cauldron-rotation listeners, and hands two render
 * layers to the root view. A Handler loop then drives every frame: it advances the scheduled
 * sprite tasks and redraws the root view. The potion status callback recolours the slush sprites
 * and starts and stops the score counter. The lifecycle methods pause the loop and free resources
 * in onPause, then reload them, reload controller state and restart the loop in onResume.
 */
package com.miletec.lcauldron;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.miletec.framework.gui.ArrayRender;
import com.miletec.framework.gui.ResourcesManager;
import com.miletec.framework.gui.TouchAdapter;
import com.miletec.framework.gui.TouchMap;
import com.miletec.framework.gui.TouchableAreasView;
import com.miletec.framework.util.tech.task.TasksScheduler;
import com.miletec.lcauldron.controller.CauldronController;
import com.miletec.lcauldron.controller.CauldronEventsTracker;
import com.miletec.lcauldron.controller.CauldronVisualFeedback;
import com.miletec.lcauldron.controller.ItemIconsCache;
import com.miletec.lcauldron.graphics.effects.CachingSprite;
import com.miletec.lcauldron.graphics.effects.JumpingSprite;
import com.miletec.lcauldron.graphics.effects.Sprite;
import com.miletec.lcauldron.graphics.effects.SpritesCache;
import com.miletec.lcauldron.graphics.effects.SpritesRotator;
import com.miletec.lcauldron.graphics.effects.SpritesSetRender;
import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.CauldronReactor;
import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.Clock;
import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.ClockRender;
import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.CompositeCauldronListener;
import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.ItemReactor;
import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.ItemRender;
import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.PouringIndicator;
import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.TimeCounter;
import com.miletec.lcauldron.graphics.gui.implementation.screens.ingredient.ScreenStarter;
import com.miletec.lcauldron.logic.objects.ingredients.BasicIngredient;
import com.miletec.lcauldron.logic.objects.recepies.PotionStatusCallback;
import com.miletec.lcauldron.logic.objects.recepies.StatusCallbackStub;
import com.miletec.lcauldron.util.tech.activity.ActivityMessages;

import java.util.ArrayList;

/**
 * Activity where all process of potion making resides.
 */
public class CauldronActivity extends Activity {

  /** Container for value of color channel Red component for default coloring. */
  private final int                       defR                     = 25;

  /** Container for value of color channel Green component for default coloring. */
  private final int                       defG                     = 75;

  /** Container for value of color channel Blue component for default coloring. */
  private final int                       defB                     = 20;

  /** Container for value of color channel Alpha component for default coloring. */
  private final int                       defA                     = 0;

  /** This object will care with all instructions to be redrawn manually. */
  private TasksScheduler                  tasks;

  /** Appdelegate-like object which contains all logic that needed to respond on user touches. */
  private CauldronController              controller               = null;

  /** Object in charge of all kinds of resources used within application. 
   * @see ResourcesManager*/
  private ResourcesManager                resourcesManager;

  /** Root View which contains all other children views. */
  private TouchableAreasView                    rootView;

  /** 
   * Flag contains information if resources have been initialized for the {@link View}s instances.
   */
  private boolean                         resourcesLoaded          = false;

  /**
   * Frame loop: performs all scheduled tasks, redraws the root view and posts the next frame message.
   * */
  private Handler                         messagesProcessor        = new Handler() {
                                                                     @Override
                                                                     public void handleMessage(final Message message) {
                                                                       // The first performAllTask call only records a start
                                                                       // time, so sprites get no time step on the first
                                                                       // frame after the loop starts.
                                                                       tasks.performAllTask();
                                                                       rootView.invalidate();
                                                                       // Re-posting with no delay keeps the loop going as
                                                                       // fast as the message queue allows; onPause ends it
                                                                       // by removing pending messages with what 0.
                                                                       sendEmptyMessage(0);
                                                                     }
                                                                   };

  /** Contains list of {@link Sprite}s which needs to be re-coloured in sync with potion making process. */
  private ArrayList<CachingSprite>        spritesToReColour        = new ArrayList<CachingSprite>();

  /** Timer which tracks time of scoring. */
  private TimeCounter                     counter;

  /**
   * Key value for retrive information about counter from {@link Bundle}.
   */
  private static final String BUNDLE_KEY_FOR_COUNTER = "counter";

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // putParcelable only accepts a Parcelable, so TimeCounter must implement it for onCreate to
    // restore it under the same key.
    outState.putParcelable(BUNDLE_KEY_FOR_COUNTER, counter);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.cauldron);
    final Resources resources = getResources();

    // The counter font is set up from assets before any TimeCounter is set up or drawn below.
    TimeCounter.setupFont(getAssets());
    rootView = (TouchableAreasView) findViewById(R.id.cauldron_base_view);

    int cauldronCenterX = resources.getInteger(R.integer.cauldron_screen_cauldron_center_x);
    int cauldronCenterY = resources.getInteger(R.integer.cauldron_screen_cauldron_center_y);
    final Point cauldronCenter = new Point(cauldronCenterX, cauldronCenterY);

    // counter parameters:
    final int counterX = resources.getInteger(R.integer.cauldron_screen_counter_x);
    final int counterY = resources.getInteger(R.integer.cauldron_screen_counter_y);
    final int counterFontSize = resources.getInteger(R.integer.cauldron_screen_counter_font_size);

    final Clock clock = new Clock();

    final ClockRender clockRender = new ClockRender(resources, clock);

    final PouringIndicator pouringIndicator = new PouringIndicator(resources);

    // counter setup:
    if (savedInstanceState == null) {
      counter = new TimeCounter();
    } else {
      // A restored counter is reused as an object only: the setup, stop and reset calls below
      // leave it stopped at zero on both paths.
      counter = (TimeCounter) savedInstanceState.getParcelable(BUNDLE_KEY_FOR_COUNTER);
    }
    counter.setup(counterX, counterY, counterFontSize);
    counter.stop();
    counter.reset();

    // item rendering should be cached, so, do it here:
    final int intentsFlag = getIntent().getExtras().getInt(GAME_INIT_FLAG);
    // The controller receives the launch flag from the starting Intent, one of NEW_GAME_FLAG or
    // CONTINUE_GAME_FLAG; getExtras() must not be null here.
    controller = new CauldronController(this, intentsFlag);
    final ItemIconsCache iconsCache = new ItemIconsCache(resources);
    controller.setItemIconsCache(iconsCache);
    final ItemRender itemRender = new ItemRender(resources, iconsCache);

    // manager of specific GUI reactions - ingredients pickup and cauldron rotation:
    final CauldronReactor cauldronReactor = new CauldronReactor(cauldronCenter);
    final ItemReactor itemReactor = new ItemReactor(itemRender, cauldronReactor);

    // Cauldron rotation events are passed through a composite listener, so that both gameplay
    // tracking and the spoon animation receive them:
    final CauldronVisualFeedback visualizers = new CauldronVisualFeedback(pouringIndicator, clock, itemReactor);
    final CompositeCauldronListener rotationProxy = new CompositeCauldronListener();
    // The cauldron reactor holds a single listener, so the composite fans each rotation event out
    // to the events tracker and the spoon rotator added below.
    cauldronReactor.setListener(rotationProxy);

    // gameplay reactions:
    final CauldronEventsTracker eventsTracker = new CauldronEventsTracker(controller, visualizers, (Vibrator) this
        .getSystemService(VIBRATOR_SERVICE));
    // Sets how long the device vibrates for each full circle of rotation, read from resources.
    eventsTracker.setTimeToVibrateOnFullCircle(resources.getInteger(R.integer.milliseconds_on_full_circle));
    rotationProxy.addListener(eventsTracker);

    final SpritesSetRender spritesRender = new SpritesSetRender();
    final SpritesCache factory = new SpritesCache(R.xml.animations, resources);

    // Spoon reacts on global rotation events:
    final int spoonPivotX = resources.getInteger(R.integer.cauldron_screen_spoon_pivot_x);
    final int spoonPivotY = resources.getInteger(R.integer.cauldron_screen_spoon_pivot_y);
    final Point spoonPivot = new Point(spoonPivotX, spoonPivotY);

    // The rotator turns its sprites around the pivot as the cauldron centre is rotated; both spoon
    // halves are added so they move together.
    final SpritesRotator spoonRotator = new SpritesRotator(cauldronCenter, spoonPivot);
    rotationProxy.addListener(spoonRotator);

    // spoonInside is drawn in the bottom slush layer and spoonOutside in the top layer, so the
    // inner part of the spoon appears beneath the cauldron sprite.
    final Sprite spoonInside = factory.construct("spoon_inside", 4);
    int spoonInsideX = resources.getInteger(R.integer.cauldron_screen_spoon_inside_upper_left_x);
    int spoonInsideY = resources.getInteger(R.integer.cauldron_screen_spoon_inside_upper_left_y);
    spoonInside.shift(spoonInsideX, spoonInsideY);
    final Sprite spoonOutside = factory.construct("spoon_outside", 4);
    int spoonOutsideX = resources.getInteger(R.integer.cauldron_screen_spoon_outside_upper_left_x);
    int spoonOutsideY = resources.getInteger(R.integer.cauldron_screen_spoon_outside_upper_left_y);
    spoonOutside.shift(spoonOutsideX, spoonOutsideY);
    spoonRotator.addSprite(spoonInside);
    spoonRotator.addSprite(spoonOutside);

    // The cast requires the factory to return a CachingSprite for "spoon_inside"; otherwise a
    // ClassCastException is thrown here.
    final SpritesSetRender slushRender = createSlush(factory, cauldronCenter, (CachingSprite) spoonInside);

    // The returned map already routes the navigation areas; the two gameplay areas are added next.
    final TouchMap touchProcessor = createTouchMap();

    touchProcessor.setListener(CauldronActivity.AREA_ID_CAULDRON, cauldronReactor);
    touchProcessor.setListener(CauldronActivity.AREA_ID_ITEM, itemReactor);

    // from bottom to top (item 0 is behind item 1, etc):
    final Sprite fireSprite = factory.construct("fire", 1);
    final Sprite cauldronSprite = factory.construct("cauldron", 1);

    // Adding order sets draw order, so fire is painted first and the outer spoon last, over the
    // cauldron.
    spritesRender.add(fireSprite);
    spritesRender.add(cauldronSprite);
    spritesRender.add(spoonOutside);

    // The callback is attached here for the first run; onResume detaches it and attaches it again
    // around every state reload.
    controller.getCauldron().addStatusCallback(potionStatusCallback);

    final ArrayRender renderersContainer = new ArrayRender();
    renderersContainer.addChildRender(spritesRender);
    renderersContainer.addChildRender(clockRender);
    renderersContainer.addChildRender(pouringIndicator);
    renderersContainer.addChildRender(itemRender);
    renderersContainer.addChildRender(counter);
    // Layering puts the slush beneath everything in renderersContainer, including the cauldron
    // sprite drawn over it.
    rootView.setBottomGraphicsLayer(slushRender);
    rootView.setTopGraphicsLayer(renderersContainer);

    // The scheduler caps each frame's time step at max_frame_length, so a long pause does not make
    // the sprites jump far ahead.
    tasks = new TasksScheduler(resources.getInteger(R.integer.max_frame_length));
    // Only the two sprite set renders receive frame time; the other renderers change only through
    // callbacks and touch reactions.
    tasks.addTask(spritesRender);
    tasks.addTask(slushRender);

    resourcesManager = new ResourcesManager();
    // Every holder registered here is freed in onPause and reloaded in onResume.
    resourcesManager.addResourceHolder(rootView);
    resourcesManager.addResourceHolder(factory);
    resourcesManager.addResourceHolder(iconsCache);
    resourcesManager.addResourceHolder(renderersContainer);
    resourcesManager.addResourceHolder(slushRender);

    // Marks the freshly created resources as loaded, so the first onResume after onCreate does not
    // reload them again.
    resourcesLoaded = true;
  }

  /**
   * Builds the bottom layer (slush base, inner spoon and three bubbles), gives each the default
   * colour and records each in spritesToReColour. The casts require the factory to return a
   * CachingSprite for "slush_base" and a JumpingSprite for each bubble name.
   */
  private SpritesSetRender createSlush(final SpritesCache factory, final Point cauldronCenter,
      final CachingSprite spoonInside) {
    final int slushX = getResources().getInteger(R.integer.cauldron_screen_slush_upper_left_x);
    final int slushY = getResources().getInteger(R.integer.cauldron_screen_slush_upper_left_y);
    final CachingSprite slush = (CachingSprite) factory.construct("slush_base", 4);
    slush.setXY(slushX, slushY);
    final int bubblesRadius = getResources().getInteger(R.integer.cauldron_screen_slush_bubbles_radius);
    final JumpingSprite bubble1 = (JumpingSprite) factory.construct("bubble1", 4);
    // Each bubble shares the cauldron centre and one radius from resources.
    bubble1.setCenter(cauldronCenter);
    bubble1.setRadius(bubblesRadius);
    final JumpingSprite bubble2 = (JumpingSprite) factory.construct("bubble2", 4);
    bubble2.setCenter(cauldronCenter);
    bubble2.setRadius(bubblesRadius);
    final JumpingSprite bubble3 = (JumpingSprite) factory.construct("bubble3", 4);
    bubble3.setCenter(cauldronCenter);
    bubble3.setRadius(bubblesRadius);

    final SpritesSetRender slushRender = new SpritesSetRender();
    slushRender.add(slush);
    slushRender.add(spoonInside);
    slushRender.add(bubble1);
    slushRender.add(bubble2);
    slushRender.add(bubble3);

    slush.setColoring(defR, defG, defB, defA);
    spoonInside.setColoring(defR, defG, defB, defA);
    bubble1.setColoring(defR, defG, defB, defA);
    bubble2.setColoring(defR, defG, defB, defA);
    bubble3.setColoring(defR, defG, defB, defA);

    // The status callback recolours exactly the sprites in this list, so a slush sprite left out
    // of it keeps the default colour.
    spritesToReColour.add(slush);
    spritesToReColour.add(spoonInside);
    spritesToReColour.add(bubble1);
    spritesToReColour.add(bubble2);
    spritesToReColour.add(bubble3);

    return slushRender;
  }

  /**
   * Registers the navigation listeners on the root view's own TouchMap and returns that map so the
   * caller can add the gameplay areas.
   */
  private TouchMap createTouchMap() {
    final TouchMap touchProcessor = rootView.getTouchProcessor();

    touchProcessor.setListener(CauldronActivity.AREA_ID_GO_TO_MAGIC_STORE, new TouchAdapter() {
      // The Intent is built once, in the instance initializer, and reused for every tap on this
      // area.
      final Intent intentMagicStore = new Intent(CauldronActivity.this, MagicStoreActivity.class);
      {
        intentMagicStore.putExtra(ActivityMessages.STARTED_FROM, ActivityMessages.STARTED_FROM_ROOT);
        // The store and inventory Intents name each other as CHILD_CLASS_TO_SPAWN.
        intentMagicStore.putExtra(ActivityMessages.CHILD_CLASS_TO_SPAWN, InventoryActivity.class);
      }

      @Override
      public void onUp(int x, int y) {
        // The splash layout replaces the screen while the next activity starts; onResume puts
        // rootView back with setContentView.
        CauldronActivity.this.setContentView(R.layout.splash);
        startActivity(intentMagicStore);
      }
    });

    touchProcessor.setListener(CauldronActivity.AREA_ID_GO_TO_INVENTORY, new TouchAdapter() {
      final Intent intentInventory = new Intent(CauldronActivity.this, InventoryActivity.class);
      {
        intentInventory.putExtra(ActivityMessages.STARTED_FROM, ActivityMessages.STARTED_FROM_ROOT);
        intentInventory.putExtra(ActivityMessages.CHILD_CLASS_TO_SPAWN, MagicStoreActivity.class);
      }

      @Override
      public void onUp(int x, int y) {
        CauldronActivity.this.setContentView(R.layout.splash);
        startActivity(intentInventory);
      }
    });

    touchProcessor.setListener(CauldronActivity.AREA_ID_GO_TO_RECIPES_BOOK, new TouchAdapter() {
      final Intent intentRecipesBook = new Intent(CauldronActivity.this, RecipesActivity.class);

      @Override
      public void onUp(int x, int y) {
        CauldronActivity.this.setContentView(R.layout.splash);
        startActivity(intentRecipesBook);
      }
    });

    touchProcessor.setListener(CauldronActivity.AREA_ID_HELP, new TouchAdapter() {
      final Intent intentHelp = new Intent(CauldronActivity.this, HelpActivity.class);

      {
        // Passes the id of the help text to show for this screen.
        intentHelp.putExtra(HelpActivity.PARAMETER_TEXT_ID, R.string.help_text_cauldron_view);
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void onUp(int x, int y) {
        CauldronActivity.this.setContentView(R.layout.splash);
        startActivity(intentHelp);
      }
    });

    touchProcessor.setListener(CauldronActivity.AREA_ID_FLUSH_POTION, new TouchAdapter() {
      /**
       * {@inheritDoc}
       */
      @Override
      public void onUp(int x, int y) {
        // Flushing is left to the controller; any change of potion state reaches the activity
        // through potionStatusCallback.
        controller.flushPotion();
      }
    });
    return touchProcessor;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onPause() {
    super.onPause();
    // State is saved before resources are freed, and the pending frame message is removed before
    // freeing so no frame is drawn with freed resources.
    controller.saveState(this);
    messagesProcessor.removeMessages(0);
    resourcesManager.freeResources();
    System.gc();
    // Clearing the flag makes onResume reload what freeResources released.
    resourcesLoaded = false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onResume() {
    super.onResume();

    if (!resourcesLoaded) {
      this.resourcesManager.reloadResources(this.getResources());
    }
    // the callback is detached while the state is reloaded and attached again afterwards:
    controller.getCauldron().removeStatusCallback(potionStatusCallback);
    // Reloading runs while the callback is detached, so status events raised by the reload do not
    // recolour sprites, move the counter or start another activity.
    controller.reloadState(this);
    controller.getCauldron().addStatusCallback(potionStatusCallback);

    // restore the root view, which may have been replaced by the splash layout:
    this.setContentView(rootView);

    // Restarts the frame loop; this also starts it the first time, after onCreate.
    messagesProcessor.sendEmptyMessage(0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    controller.cleanup();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // D-pad switches between ingredients:
    final boolean result;
    // Left and down select the previous ingredient and right and up the next one; returning true
    // consumes those keys, and every other key goes to the default handling.
    if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
      controller.previousIngredient();
      result = true;
    } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode || KeyEvent.KEYCODE_DPAD_UP == keyCode) {
      controller.nextIngredient();
      result = true;
    } else {
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

  // Activity launching parameters:

  /**
   * Key value for variable which contains decode flag of how this game should be started.
   */
  public static final String GAME_INIT_FLAG              = "GameInitFlag";

  /**
   * Corresponding value: caused any game to start from zero state.
   */
  public static final int    NEW_GAME_FLAG               = 0;

  /**
   * Corresponding value: caused any game to start from the last saved state.
   */
  public static final int    CONTINUE_GAME_FLAG          = 1;

  // Areas:

  private static final int   AREA_ID_FLUSH_POTION        = 0x0000ffff;
  /**
   * Each area constant is a distinct key for TouchMap.setListener; two areas with the same value
   * would share one listener slot.
   */
  private static final int   AREA_ID_GO_TO_RECIPES_BOOK  = 0x0000ff00;
  private static final int   AREA_ID_GO_TO_MAGIC_STORE   = 0x00ff0000;
  private static final int   AREA_ID_CAULDRON            = 0x00ff00ff;
  private static final int   AREA_ID_ITEM                = 0x00ffff00;
  private static final int   AREA_ID_HELP                = 0x00ffffff;
  private static final int   AREA_ID_GO_TO_INVENTORY     = 0x000000ff;


    /**
     * Reacts to potion state changes reported by the controller's cauldron, driving the popup, the
     * counter, the slush colour and the result screen.
     */
    private PotionStatusCallback potionStatusCallback = new StatusCallbackStub() {

    @Override
    public void potionFailed() {
      rootView.showPopUp(R.drawable.potion_failed_popup);
      // A failed potion stops the timer and sets it back to zero, so the next attempt is timed
      // from scratch.
      counter.stop();
      counter.reset();
    }

    @Override
    public void potionCompleted(final String potionDescription, final BasicIngredient result, final int items) {

      // With a null result nothing happens here: the counter keeps running and the screen stays.
      if (result != null) {
        final Intent intent = ScreenStarter.getIntent(CauldronActivity.this, result, false);

        // stop() returns the elapsed time, which is passed to the result screen narrowed to int.
        long time = counter.stop();
        counter.reset();

        intent.putExtra(ScreenStarter.PARAMETER_SCORING_TIME, (int) time);

        CauldronActivity.this.setContentView(R.layout.splash);
        startActivity(intent);
      }
    }

    @Override
    public void potionStatusUpdated(final float delta, final float potionStatus) {

      int r = defR;
      int g = defG;
      int b = defB;
      // Positive status shifts green toward blue and negative shifts toward red, with no clamping.
      // For 0.5: g = 75 - 25 = 50 and b = 20 + 55 = 75. For -0.5: r = 25 + 50 = 75 and g = 75 - 20
      // = 55. Casts truncate toward zero.
      if (potionStatus >= 0) {
        g -= (int) (50f * potionStatus);
        b += (int) (110f * potionStatus);
      } else {
        r += (int) (-100f * potionStatus);
        g -= (int) (-40.f * potionStatus);
      }

      for (CachingSprite sprite : spritesToReColour) {
        sprite.setColoring(r, g, b, defA);
      }
      
      // The first status update after a stop or reset starts timing from zero; later updates leave
      // the running counter alone.
      if (!counter.isCounting()) {
        counter.reset();
        counter.start();
      }
    }

    @Override
    public void potionReset() {
      // Restores the default colour on every slush sprite and stops and resets the timer, matching
      // the state onCreate builds.
      for (CachingSprite sprite : spritesToReColour) {
        sprite.setColoring(defR, defG, defB, defA);
      }

      counter.stop();
      counter.reset();
    }
  };
}
