/*
 * Checks the recipe book. Taps at the top corners page back and forth through 13 recipes and wrap
 * round at both ends. The buy area spends gold only on a recipe that is not yet visible and only
 * when the gold covers its cost. Pause and resume keep the current page, the bought recipe and the
 * gold. The text of a recipe scrolls, and other areas open help and close the book.
 */
package com.miletec.lcauldron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.widget.TextView;

import com.miletec.framework.gui.TouchableAreasView;
import com.miletec.lcauldron.controller.RecipesListController;
import com.miletec.lcauldron.graphics.gui.implementation.screens.recipes.RecipeRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipesActivityTest {

    private RecipesActivity book;
    private TouchableAreasView view;

    private void open() {
        book = Screens.start(RecipesActivity.class, new Intent());
        view = Screens.view(book, R.id.recipes_base_view);
        Screens.slideIn(view);
    }

    private RecipeRender render() {
        return Screens.field(view, "onTopLayer");
    }

    private String title() {
        return Screens.field(Screens.field(render(), "recipeNameRender"), "textToRender");
    }

    private boolean visible() {
        return Screens.field(render(), "currentRecipeVisible");
    }

    /**
     * Reads the gold through the controller's playground, so it sees what a purchase really took.
     */
    private int gold() {
        RecipesListController controller = Screens.field(book, "controller");
        return ((com.miletec.lcauldron.logic.playground.Playground) Screens.field(controller, "playground")).getInventory().getGold();
    }

    private void next() {
        Screens.tap(view, 290, 25);
    }

    private void previous() {
        Screens.tap(view, 30, 25);
    }

    private void buy() {
        Screens.tap(view, 40, 435);
    }

    @Test
    public void pagesShowsBuysAndKeepsTheBook() {
        open();
        assertEquals("1. Oak Elixir", title());
        assertTrue(visible());
        // The first page must show its name with a number, the potion icon and the recipe text.
        assertEquals(R.drawable.potion_icon_oak_elixir, (int) (Integer) Screens.field(render(), "bitmapResourceId"));
        TextView text = Screens.field(Screens.field(render(), "recipeRender"), "view");
        assertTrue(text.getText().toString().startsWith("1. Drop in one oak splint.\n2. Pour 4 portions of milk."));

        // Going back from page 1 wraps round to 13. One next returns to 1, the loop's 12 nexts
        // reach 13, and one more wraps to 1.
        previous();
        assertEquals("13. Arcane Powers", title());
        next();
        for (int page = 2; page <= 13; ++page) {
            next();
        }
        next();
        assertEquals("1. Oak Elixir", title());

        // a visible recipe is not sold
        buy();
        assertEquals(150, gold());

        next();
        next();
        next();
        // Page 4 is hidden and costs 100, so buying it shows it and leaves 150 − 100 = 50 gold.
        assertEquals("4. White Booze", title());
        assertFalse(visible());
        assertEquals(100, (int) (Integer) Screens.field(Screens.field(render(), "recipeCostRender"), "currentValueToRender"));
        buy();
        assertTrue(visible());
        assertEquals(50, gold());

        // 120 gold is more than is left
        next();
        buy();
        assertFalse(visible());
        assertEquals(50, gold());

        // After pause and resume, the controller is still on page 5, and page 4 is still bought.
        new Instrumentation().callActivityOnPause(book);
        new Instrumentation().callActivityOnResume(book);
        RecipesListController controller = Screens.field(book, "controller");
        assertEquals("Calling", controller.getCurrentRecipe().getPotionName());
        previous();
        assertEquals("4. White Booze", title());
        assertTrue(visible());
        assertEquals(50, gold());
    }

    @Test
    public void scrollsHelpsAndReturns() {
        open();
        TextView text = Screens.field(Screens.field(render(), "recipeRender"), "view");
        // 290,240 scrolls the recipe text down and 290,175 scrolls it back to 0.
        Screens.tap(view, 290, 240);
        assertTrue(text.getScrollY() > 0);
        Screens.tap(view, 290, 175);
        assertEquals(0, text.getScrollY());

        // At y 435, 200 opens the recipe help and 280 finishes the book.
        Screens.tap(view, 200, 435);
        Intent help = shadowOf(book).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(R.string.help_text_recipe, help.getIntExtra(HelpActivity.PARAMETER_TEXT_ID, 0));

        Screens.tap(view, 280, 435);
        assertTrue(book.isFinishing());
    }
}
