/*
 * Tests the brewing rules of RecepieMatcher, along with the Inventory slots and gold, and the
 * CookBook's bookmark. The instance block registers a callback that writes each status update,
 * failure and completion into events. Each test then compares that trace as one string. JUnit
 * makes a new instance per test, so both the matcher and the trace start empty. A status is
 * written to two decimals, and a completion is written as the recipe name, the resulting
 * ingredient id and the amount.
 */
package com.miletec.lcauldron.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.miletec.lcauldron.logic.objects.ingredients.BasicIngredient;
import com.miletec.lcauldron.logic.objects.recepies.RecepieMatcher;
import com.miletec.lcauldron.logic.objects.recepies.StatusCallbackStub;
import com.miletec.lcauldron.logic.persistance.ingredients.DBIngredientsLoader;
import com.miletec.lcauldron.logic.persistance.recepies.DBRecepiesLoader;
import com.miletec.lcauldron.logic.playground.cookbook.CookBook;
import com.miletec.lcauldron.logic.playground.cookbook.RecepieRecord;
import com.miletec.lcauldron.logic.playground.inventory.Inventory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrewingRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DBIngredientsLoader ingredients = new DBIngredientsLoader(context);
    private final RecepieMatcher matcher = new RecepieMatcher(context, ingredients);
    private final StringBuilder events = new StringBuilder();

    {
        matcher.addStatusCallback(new StatusCallbackStub() {
            @Override public void potionFailed() { events.append("failed "); }
            // Locale.ROOT keeps the decimal point a dot, whatever the default locale is.
            @Override public void potionStatusUpdated(float change, float status) { events.append(String.format(java.util.Locale.ROOT, "%.2f ", status)); }
            @Override public void potionCompleted(String name, BasicIngredient result, int amount) {
                events.append(name).append(' ').append(result.getIngredientId()).append(' ').append(amount).append(' ');
            }
        });
    }

    private BasicIngredient ingredient(String id) {
        return ingredients.obtainIngredient("ingredient_" + id);
    }

    @Test
    public void recepieMatcherFollowsCloseAmountsAndFailsFarOnes() {
        // creepy brew: one newt eye, one cobweb
        matcher.addIngredient(ingredient("eye"), 1.1f);
        assertEquals("0.10 ", events.toString());
        matcher.addIngredient(ingredient("cobweb"), 1);
        assertEquals("0.10 0.20 recepie_creepy potion_creepy 3 ", events.toString());
        // After a completion the serialized status and step are back at zero.
        assertTrue(matcher.serialize().startsWith("0.0:0:"));

        // spider dream wants 3 portions of poison after a cobweb; 6 is past the big error of 3
        events.setLength(0);
        matcher.addIngredient(ingredient("cobweb"), 1);
        // 6.5 against a wanted 3 misses by 3.5, which is beyond the big error, so the potion
        // fails.
        matcher.addIngredient(ingredient("poison"), 6.5f);
        assertEquals("0.10 failed ", events.toString());
        // A failure also resets the matcher, as the completion did.
        assertTrue(matcher.serialize().startsWith("0.0:0:"));

        // an ingredient that no recipe takes next fails at once
        events.setLength(0);
        matcher.addIngredient(ingredient("charcoal"), 1);
        assertEquals("failed ", events.toString());
    }

    @Test
    public void theStatusStaysAboveMinusOneAndAtMostOne() {
        // between the small error (1) and the big error (3) the status falls with the miss
        // and a poor potion yields fewer
        matcher.addIngredient(ingredient("cobweb"), 1);
        matcher.addIngredient(ingredient("poison"), 5);
        // Missing by 2 drops the status from 0.10 to -0.40, and the potion yields 1.
        assertEquals("0.10 -0.40 recepie_spider_dream potion_spider_dream 1 ", events.toString());

        events.setLength(0);
        matcher.addIngredient(ingredient("oak_splint"), 1);
        matcher.addIngredient(ingredient("milk"), 6.5f);
        matcher.addIngredient(ingredient("stirring_slow"), 3.3f);
        // milk 6.5 brings the status to -0.65, and the next step's miss then fails the potion.
        assertEquals("0.10 -0.65 failed ", events.toString());

        // a saved potion goes on where it was, and good steps stop at 1
        events.setLength(0);
        matcher.addIngredient(ingredient("oak_splint"), 1);
        String saved = matcher.serialize();
        matcher.reset();
        // The serialized form begins with the status before the first colon. Here the status is
        // replaced with 0.95 so that one good step would pass 1.
        matcher.restore("0.95:" + saved.substring(saved.indexOf(':') + 1));
        matcher.addIngredient(ingredient("milk"), 4);
        // The status is capped at 1.0.
        assertTrue(matcher.serialize().startsWith("1.0:"));
        matcher.restore(saved);
        // Restoring the saved text gives back the same serialization.
        assertEquals(saved, matcher.serialize());
    }

    @Test
    public void inventoryKeepsSlotsAndGold() {
        Inventory inventory = new Inventory();
        // An empty inventory has no next slot.
        assertNull(inventory.nextSlot());
        inventory.putIngredient(ingredient("egg"), 2);
        inventory.putIngredient(ingredient("milk"), 5);
        // A second put of egg adds to its slot and makes no new one: 2 slots, with 3 eggs.
        inventory.putIngredient(ingredient("egg"), 1);
        assertEquals(2, inventory.getInventory().size());
        assertEquals(3, inventory.getCurrentSlot().getAmount());
        assertSame(ingredient("milk"), inventory.previousSlot().getIngredient());
        assertSame(ingredient("egg"), inventory.nextSlot().getIngredient());
        // These expected results show slot moves wrapping round. previous from egg gives milk, and
        // index 3 among two slots selects milk.
        assertSame(ingredient("milk"), inventory.setCurrentSlot(3).getIngredient());

        inventory.takeIngredient(ingredient("milk"), 5);
        // Taking all 5 milk removes its slot, and the current index falls back to 0.
        assertEquals(1, inventory.getInventory().size());
        assertEquals(0, inventory.getCurrentSlotIndex());
        try {
            inventory.takeIngredient(ingredient("egg"), 4);
            throw new AssertionError("took more than held");
        } catch (IllegalArgumentException expected) {
        }
        try {
            inventory.takeIngredient(ingredient("milk"), 1);
            throw new AssertionError("took an ingredient not held");
        } catch (IllegalArgumentException expected) {
        }
        // Neither failed take changed the inventory.
        assertEquals(1, inventory.getInventory().size());
        assertSame(ingredient("egg"), inventory.getCurrentSlot().getIngredient());

        inventory.putGold(30);
        inventory.takeGold(30);
        try {
            inventory.takeGold(1);
            throw new AssertionError("took gold not held");
        } catch (IllegalArgumentException expected) {
        }
        // takeGold with more than is held throws, and the balance stays 0.
        assertEquals(0, inventory.getGold());
    }

    @Test
    public void cookBookWrapsRoundAndDiscoversRecipes() {
        DBRecepiesLoader recepies = new DBRecepiesLoader(context, ingredients);
        CookBook book = new CookBook();
        for (String name : new String[] {"recepie_creepy", "recepie_myst", "recepie_calling"}) {
            book.addRecepieRecord(new RecepieRecord(recepies.obtainRecepie(name), false));
        }
        book.previousRecepie();
        // previous from the first record wraps to the last, index 2.
        assertEquals(2, book.getBookmarkIndex());
        book.nextRecepie();
        // next from the last record wraps back to the first.
        assertEquals("recepie_creepy", book.getBookmarkedRecepieRecord().getRecepie().getRecepieName());
        book.recepieDiscovered("recepie_myst");
        // An unknown name is ignored without an exception.
        book.recepieDiscovered("no_such_recipe");
        assertTrue(book.getRecepies().get(1).isVisible());
        assertEquals("potion_myst", book.getRecepies().get(1).getRecepie().getResultingIngredient().getIngredientId());
        recepies.cleanup();
    }
}
