/*
 * Tests the buying and selling amount rules of two item controllers, and the choice BundleParser
 * makes from a bundle's STARTED_FROM value. raiseFully raises the selected amount until the
 * controller refuses. At each step it checks that the cost is the amount times the price, and then
 * it checks that one more raise is ignored.
 */
package com.miletec.lcauldron.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.miletec.lcauldron.InventoryActivity;
import com.miletec.lcauldron.graphics.gui.implementation.screens.items.ItemsStoreController;
import com.miletec.lcauldron.util.tech.activity.ActivityCloser;
import com.miletec.lcauldron.util.tech.activity.ActivityStarter;
import com.miletec.lcauldron.util.tech.activity.BundleParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemsRulesTest {

    /** Raises the amount as far as it goes and checks the cost of each step. */
    private static int raiseFully(ItemsStoreController controller, int price) {
        // If nothing can be raised at the start, the result is 0.
        int amount = 0;
        while (controller.selectedItemAmountCouldBeIncreased()) {
            amount = controller.selectedItemAmountIncreased();
            assertEquals(amount * price, controller.selectedItemsCost());
        }
        // A raise past the limit returns the amount unchanged and does not exceed it.
        assertEquals(amount, controller.selectedItemAmountIncreased());
        return amount;
    }

    @Test
    public void amountsStopAtTheGoldOrTheItemsHeld() {
        // the player starts with 150 gold; dragon teeth cost 60
        MagicStoreController store = new MagicStoreController(RuntimeEnvironment.getApplication());
        assertEquals("Dragon Teeth", store.itemSelected(2));
        assertFalse(store.selectedItemAmountCouldBeDecreased());
        // With 150 gold at 60 each, raising stops at 2, costing 120, because a third would cost
        // 180.
        assertEquals(2, raiseFully(store, 60));
        assertEquals(1, store.selectedItemAmountDecreased());
        assertEquals(0, store.selectedItemAmountDecreased());
        // Decreasing at zero stays at zero and does not go negative.
        assertEquals(0, store.selectedItemAmountDecreased());
        store.cleanup();

        // the player holds 20 milk at 4 gold each
        InventoryController inventory = new InventoryController(RuntimeEnvironment.getApplication());
        assertEquals("Milk", inventory.itemSelected(1));
        assertEquals(20, raiseFully(inventory, 4));
        inventory.processSelectedItem();
        // Selling all 20 milk at 4 each adds 80 to the starting 150.
        assertEquals(230, inventory.getMoneyCount());
        assertTrue(inventory.setChanged());
        assertEquals(6, inventory.getItemsList().length);
        assertFalse(inventory.selectedItemAmountCouldBeIncreased());
        inventory.cleanup();
    }

    @Test
    public void bundleParserTellsRootChildAndAnythingElse() {
        Activity host = Robolectric.buildActivity(Activity.class).get();
        Bundle root = new Bundle();
        root.putInt("STARTED_FROM", 0);
        root.putSerializable("CHILD_ACTIVITY_CLASS", InventoryActivity.class);
        // STARTED_FROM 0 with a child class gives a starter, and 1 gives a closer. The value 0
        // without a class, or the value 2, must throw.
        assertTrue(BundleParser.extractAction(host, root) instanceof ActivityStarter);

        Bundle child = new Bundle();
        child.putInt("STARTED_FROM", 1);
        assertTrue(BundleParser.extractAction(host, child) instanceof ActivityCloser);

        Bundle rootWithoutClass = new Bundle();
        rootWithoutClass.putInt("STARTED_FROM", 0);
        Bundle other = new Bundle();
        other.putInt("STARTED_FROM", 2);
        for (Bundle wrong : new Bundle[] {rootWithoutClass, other}) {
            try {
                BundleParser.extractAction(host, wrong);
                // AssertionError is an Error and not a RuntimeException, so the catch below does
                // not swallow it and the test fails.
                throw new AssertionError("parsed " + wrong);
            } catch (RuntimeException expected) {
            }
        }
    }
}
