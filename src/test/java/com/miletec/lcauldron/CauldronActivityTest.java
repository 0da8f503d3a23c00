/*
 * Drives the cauldron screen under Robolectric by sending touches and key presses to its base
 * view, then checks the game state through the activity's fields: inventory amounts, the
 * serialized potion, the slush sprite's colouring, the time counter and the clock. Each test first
 * calls start, which launches the activity with a game-init flag, finds the view and plays its
 * slide-in before any tap. Helpers turn game actions into screen points: 160,428 selects the
 * current item, 160,260 is the cauldron, and stirring traces a circle of radius 60 round 160,240.
 * Potion progress is read from the prefix of the serialized cauldron string.
 */
package com.miletec.lcauldron;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.miletec.framework.gui.TouchableAreasView;
import com.miletec.lcauldron.controller.CauldronController;
import com.miletec.lcauldron.graphics.effects.Sprite;
import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.Clock;
import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.TimeCounter;
import com.miletec.lcauldron.logic.playground.Playground;
import com.miletec.lcauldron.logic.playground.cookbook.RecepieRecord;
import com.miletec.lcauldron.logic.playground.inventory.Inventory;
import com.miletec.lcauldron.logic.playground.inventory.InventorySlot;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CauldronActivityTest {

    /**
     * Both fields are replaced on every start call, so after a second start in one test every
     * helper reads the new screen.
     */
    private CauldronActivity activity;
    private TouchableAreasView view;

    /**
     * The flag is passed as the GAME_INIT_FLAG extra; the view is slid in here so that later taps
     * reach the areas rather than arriving while the slide-in is still playing.
     */
    private void start(int flag) {
        activity = Screens.start(CauldronActivity.class, new Intent(RuntimeEnvironment.getApplication(), CauldronActivity.class)
                .putExtra(CauldronActivity.GAME_INIT_FLAG, flag));
        view = Screens.view(activity, R.id.cauldron_base_view);
        Screens.slideIn(view);
    }

    /**
     * Read afresh on every call, so after a restart it returns the new activity's controller and
     * not a stale one.
     */
    private CauldronController controller() {
        return Screens.field(activity, "controller");
    }

    private Inventory inventory() {
        return ((Playground) Screens.field(controller(), "playground")).getInventory();
    }

    /**
     * Searches the slots linearly and returns the first match; an ingredient with no slot reads as
     * 0, which is how potion_oak_elixir reads before anything is brewed.
     */
    private int amountOf(String ingredientId) {
        for (InventorySlot slot : inventory().getInventory()) {
            if (slot.getIngredient().getIngredientId().equals(ingredientId)) {
                return slot.getAmount();
            }
        }
        return 0;
    }

    /**
     * Tests compare only the prefix: "0.1:" after one drop, "0.2:" after a pour, and "0.0:0:" once
     * the cauldron is empty again.
     */
    private String potion() {
        return controller().getCauldron().serialize();
    }

    /**
     * The slush is taken to be the first sprite in spritesToReColour; the spoon is the second, as
     * the stirring test relies on.
     */
    private int[] slushColoring() {
        ArrayList<?> sprites = Screens.field(activity, "spritesToReColour");
        return Screens.field(sprites.get(0), "coloring");
    }

    private TimeCounter counter() {
        return Screens.field(activity, "counter");
    }

    private void selectItem() {
        Screens.tap(view, 160, 428);
    }

    private void dropInCauldron() {
        Screens.tap(view, 160, 260);
    }

    /**
     * The long click starts the pour and the clock advance sets how long it runs; drawing before
     * the finger lifts lets the view act on the elapsed time. For example, 1000 ms takes milk from
     * 20 to 15.
     */
    private void pour(long milliseconds) {
        Screens.touch(view, MotionEvent.ACTION_DOWN, 160, 260);
        view.performLongClick();
        Screens.advance(milliseconds);
        Screens.draw(view);
        Screens.touch(view, MotionEvent.ACTION_UP, 160, 260);
    }

    /** Moves the finger clockwise round the cauldron's centre, ten degrees a move, and keeps it down. */
    private void stir(int degrees) {
        // 220,240 is angle 0 on the stirring circle (160 + 60, 240), so the moves in stirOn
        // continue smoothly from this point.
        Screens.touch(view, MotionEvent.ACTION_DOWN, 220, 240);
        stirOn(degrees);
    }

    /**
     * Sends one move for every full 10 degrees, so a value below 10 sends none. For 60 it sends
     * six moves, the last at 160 + round(60·cos 60°) = 190, 240 + round(60·sin 60°) = 292; with y
     * growing downwards, a rising angle turns clockwise on screen. The finger is not lifted.
     */
    private void stirOn(int degrees) {
        for (int angle = 10; angle <= degrees; angle += 10) {
            double radians = Math.toRadians(angle);
            Screens.touch(view, MotionEvent.ACTION_MOVE, 160 + (int) Math.round(60 * Math.cos(radians)),
                    240 + (int) Math.round(60 * Math.sin(radians)));
        }
    }

    private Clock clock() {
        // Relies on the layer order in onTopLayer: the clock is the render target of the second
        // slave layer.
        ArrayList<?> layers = Screens.field(Screens.field(view, "onTopLayer"), "slaves");
        return Screens.field(layers.get(1), "renderTarget");
    }

    /**
     * Only ACTION_DOWN is dispatched; each call is enough to move the inventory selection by one
     * slot.
     */
    private void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void droppingAWholeItemMovesThePotion() {
        // A new game starts with 3 oak splints and a stopped counter; dropping one both uses up
        // the item and starts the first step, which also starts the counter.
        start(CauldronActivity.NEW_GAME_FLAG);
        assertEquals(3, amountOf("ingredient_oak_splint"));
        assertFalse(counter().isCounting());

        selectItem();
        dropInCauldron();
        assertEquals(2, amountOf("ingredient_oak_splint"));
        assertTrue(potion().startsWith("0.1:"));
        assertArrayEquals(new int[] {25, 70, 31, 0}, slushColoring());
        assertTrue(counter().isCounting());

        // the drop unselected the item: another touch on the cauldron drops nothing
        dropInCauldron();
        assertEquals(2, amountOf("ingredient_oak_splint"));
    }

    @Test
    public void aLongPressPoursAGranularItem() {
        // The oak splint drop comes first so that the milk poured after it counts as the second
        // step ("0.2:"); DPAD_RIGHT moves the selection from the oak splint to the milk.
        start(CauldronActivity.NEW_GAME_FLAG);
        selectItem();
        dropInCauldron();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("ingredient_milk", inventory().getCurrentSlot().getIngredient().getIngredientId());

        selectItem();
        pour(1000);
        assertEquals(15, amountOf("ingredient_milk"));
        assertTrue(potion().startsWith("0.2:"));
    }

    @Test
    public void stirringAddsHoursAndCompletesARecipe() {
        start(CauldronActivity.NEW_GAME_FLAG);
        selectItem();
        dropInCauldron();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        selectItem();
        // Recipe steps so far: one splint dropped, then milk poured for 800 ms.
        pour(800);

        // The spoon's x is recorded before the stir so that the move made by stirring can be seen.
        Sprite spoon = (Sprite) ((ArrayList<?>) Screens.field(activity, "spritesToReColour")).get(1);
        int spoonX = Screens.field(spoon, "x");
        // A 60-degree stir adds 2 hours to the clock, but no potion appears while the finger is
        // still down.
        stir(60);
        assertEquals(2, clock().getHoursCount());
        assertTrue(spoonX > (Integer) Screens.field(spoon, "x"));
        assertEquals(0, amountOf("potion_oak_elixir"));

        // Lifting the finger ends the stir and completes the recipe. The result shows the recipe
        // as visible in the cookbook, an ingredient screen for the brewed potion with a
        // non-negative scoring time, and an emptied cauldron.
        Screens.touch(view, MotionEvent.ACTION_UP, 160, 300);
        // a full recipe gives two potions and a bonus for a good potion
        assertEquals(3, amountOf("potion_oak_elixir"));
        Playground playground = Screens.field(controller(), "playground");
        for (RecepieRecord record : playground.getCookbook().getRecepies()) {
            if (record.getRecepie().getRecepieName().equals("recepie_oak_elixir")) {
                assertTrue(record.isVisible());
            }
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(IngredientActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("brewed_potion_oak_elixir", started.getStringExtra("INGREDIENT_DESCRIPTION_REF"));
        assertTrue(started.getIntExtra("SCORING_TIME", -1) >= 0);
        assertTrue(potion().startsWith("0.0:0:"));
    }

    @Test
    public void aFingerHeldStillBeforeStirringDoesNotEndTheStir() {
        start(CauldronActivity.NEW_GAME_FLAG);
        // Three one-pixel moves at the start point come before any real stirring; the stir that
        // follows must still count all 60 degrees, giving 2 hours.
        Screens.touch(view, MotionEvent.ACTION_DOWN, 220, 240);
        for (int i = 0; i < 3; ++i) {
            Screens.touch(view, MotionEvent.ACTION_MOVE, 221, 240);
        }
        stirOn(60);
        assertEquals(2, clock().getHoursCount());
    }

    @Test
    public void aWrongStepFailsThePotionAndFlushStartsOver() {
        start(CauldronActivity.NEW_GAME_FLAG);
        selectItem();
        dropInCauldron();
        assertTrue(potion().startsWith("0.1:"));
        // The touch at 50,425 empties the cauldron after a step, so the potion goes back to
        // "0.0:0:", the slush takes a different colouring and the counter stops.
        Screens.tap(view, 50, 425);
        assertTrue(potion().startsWith("0.0:0:"));
        assertArrayEquals(new int[] {25, 75, 20, 0}, slushColoring());
        assertFalse(counter().isCounting());

        // no recipe starts with charcoal, the last slot
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        // DPAD_LEFT from the first slot wraps round to the last one.
        assertEquals("ingredient_charcoal", inventory().getCurrentSlot().getIngredient().getIngredientId());
        selectItem();
        dropInCauldron();
        // A drop that starts no recipe leaves the cauldron as it was, with the counter still
        // stopped, and shows a pop-up instead.
        assertNotNull(Screens.field(view, "popUp"));
        assertTrue(potion().startsWith("0.0:0:"));
        assertFalse(counter().isCounting());
        // the pop-up takes the next touch
        Screens.tap(view, 50, 425);
        assertNull(Screens.field(view, "popUp"));
    }

    @Test
    public void dPadChangesTheIngredientAndItsIcon() {
        start(CauldronActivity.NEW_GAME_FLAG);
        // Each key press must change both the inventory selection and the cached icon name. Up
        // moves like right, down undoes up, and left and right wrap between the first slot and the
        // last.
        Object icons = Screens.field(controller(), "itemIconsCache");
        assertEquals("ingredient_icon_oak_splint", Screens.field(icons, "currentItemBitmapName"));
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("ingredient_icon_milk", Screens.field(icons, "currentItemBitmapName"));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("ingredient_icon_charcoal", Screens.field(icons, "currentItemBitmapName"));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("ingredient_icon_oak_splint", Screens.field(icons, "currentItemBitmapName"));
    }

    @Test
    public void areasOpenTheOtherScreens() {
        start(CauldronActivity.NEW_GAME_FLAG);
        // The four areas along the top, at y 25 and x 40, 120, 200 and 280, open the store, the
        // inventory, the recipes and the help. The store and the inventory each get STARTED_FROM 0
        // and name the other one as CHILD_ACTIVITY_CLASS.
        Screens.tap(view, 40, 25);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagicStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(0, store.getIntExtra("STARTED_FROM", -1));
        assertEquals(InventoryActivity.class, store.getSerializableExtra("CHILD_ACTIVITY_CLASS"));

        Screens.tap(view, 120, 25);
        Intent inventory = shadowOf(activity).getNextStartedActivity();
        assertEquals(InventoryActivity.class.getName(), inventory.getComponent().getClassName());
        assertEquals(MagicStoreActivity.class, inventory.getSerializableExtra("CHILD_ACTIVITY_CLASS"));

        Screens.tap(view, 200, 25);
        assertEquals(RecipesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Screens.tap(view, 280, 25);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(R.string.help_text_cauldron_view, help.getIntExtra(HelpActivity.PARAMETER_TEXT_ID, 0));
    }

    @Test
    public void pauseSavesTheGameAndContinueBringsItBack() {
        start(CauldronActivity.NEW_GAME_FLAG);
        selectItem();
        dropInCauldron();
        // This state is changed before the pause: a half-made potion, one splint used and the
        // cookbook bookmark moved to 1.
        String halfMade = potion();
        Playground playground = Screens.field(controller(), "playground");
        playground.getCookbook().nextRecepie();
        // Pausing is what saves the game; the CONTINUE_GAME_FLAG start below must restore the same
        // potion string, 2 splints, 150 gold, bookmark 1 and all 13 recipes.
        new Instrumentation().callActivityOnPause(activity);

        start(CauldronActivity.CONTINUE_GAME_FLAG);
        assertEquals(halfMade, potion());
        assertEquals(2, amountOf("ingredient_oak_splint"));
        assertEquals(150, inventory().getGold());
        playground = Screens.field(controller(), "playground");
        assertEquals(1, playground.getCookbook().getBookmarkIndex());
        assertEquals(13, playground.getCookbook().getRecepies().size());

        // the potion goes on where it was left
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        selectItem();
        pour(800);
        stir(60);
        Screens.touch(view, MotionEvent.ACTION_UP, 160, 300);
        assertEquals(3, amountOf("potion_oak_elixir"));

        // a new game starts from the character again
        new Instrumentation().callActivityOnPause(activity);
        start(CauldronActivity.NEW_GAME_FLAG);
        assertEquals(0, amountOf("potion_oak_elixir"));
        assertEquals(3, amountOf("ingredient_oak_splint"));
        assertTrue(potion().startsWith("0.0:0:"));
    }

    @Test
    public void pauseRecyclesOnlyTheBitmapsItsScreenOwns() {
        start(CauldronActivity.NEW_GAME_FLAG);
        // drawn by another holder of the same resources, as a dialog or another screen would
        Bitmap tile = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.cauldron_view_progress_tile)).getBitmap();
        Bitmap glow = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.button_help_glow_right)).getBitmap();
        new Instrumentation().callActivityOnPause(activity);
        assertFalse(tile.isRecycled());
        assertFalse(glow.isRecycled());
    }
}
