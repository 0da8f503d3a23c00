/*
 * Checks the ingredient screen: the name, description and icon for an ingredient, and the brewed
 * text for a potion, shown in three slave layers of the view's onTopLayer. The layers are read in
 * the order name, text, icon. The screen is started with the intent that ScreenStarter builds for
 * an ingredient loaded from the database. Taps scroll the text, open help and finish the activity.
 */
package com.miletec.lcauldron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.miletec.framework.gui.TouchableAreasView;
import com.miletec.lcauldron.graphics.gui.implementation.screens.ingredient.ScreenStarter;
import com.miletec.lcauldron.logic.persistance.ingredients.DBIngredientsLoader;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IngredientActivityTest {

    private IngredientActivity screen;
    private TouchableAreasView view;
    private ArrayList<?> layers;

    /**
     * A plain Activity is built only to serve as the parent for ScreenStarter.getIntent. The
     * loader is cleaned up once the ingredient has been obtained, and the show call replaces
     * screen, view and layers, so a second show in one test looks at a new screen.
     */
    private void show(String ingredientId, boolean description) {
        Activity parent = Robolectric.buildActivity(Activity.class).get();
        DBIngredientsLoader loader = new DBIngredientsLoader(RuntimeEnvironment.getApplication());
        screen = Screens.start(IngredientActivity.class, ScreenStarter.getIntent(parent, loader.obtainIngredient(ingredientId), description));
        loader.cleanup();
        view = Screens.view(screen, R.id.ingredient_base_view);
        Screens.slideIn(view);
        layers = Screens.field(Screens.field(view, "onTopLayer"), "slaves");
    }

    /**
     * Each accessor depends on the layer order: 0 holds the name, 1 the scrolling text and 2 the
     * icon.
     */
    private String name() {
        return Screens.field(layers.get(0), "textToRender");
    }

    private TextView text() {
        return Screens.field(layers.get(1), "view");
    }

    private Bitmap icon() {
        // val$ingredientIcon is the field Java makes for a local variable ingredientIcon captured
        // by the third layer's inner class.
        return Screens.field(layers.get(2), "val$ingredientIcon");
    }

    @Test
    public void showsNameIconAndDescriptionOrBrewedText() {
        // With description true, an ingredient shows its description; with false, a potion shows
        // its brewed text. Neither case may open an alert dialog.
        show("ingredient_dragon_teeth", true);
        assertEquals("Dragon Teeth", name());
        assertEquals("Sharp teeth of a young dragon. Handle with care.", text().getText().toString());
        assertEquals(48, icon().getWidth());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        show("potion_oak_elixir", false);
        assertEquals("Oak Elixir", name());
        assertTrue(text().getText().toString().startsWith("The Oak Elixir smells of the forest.\nYou feel strong and calm."));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void scrollsHelpsAndExits() {
        show("potion_oak_elixir", false);
        // 290,185 scrolls the text down and 290,130 returns it to 0.
        Screens.tap(view, 290, 185);
        assertTrue(text().getScrollY() > 0);
        Screens.tap(view, 290, 130);
        assertEquals(0, text().getScrollY());

        // 60,440 opens help with the ingredient text; 260,440 finishes the screen.
        Screens.tap(view, 60, 440);
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(R.string.help_text_ingredient, help.getIntExtra(HelpActivity.PARAMETER_TEXT_ID, 0));

        Screens.tap(view, 260, 440);
        assertTrue(screen.isFinishing());
    }
}
