/*
 * Checks the magic store and the inventory screens, which share an ItemsStore implementation. The
 * test reads values from that implementation's render objects rather than from the screen. A shelf
 * shows three slots at y 205. Below it, taps at y 345 work the minus, plus and coins controls;
 * coins completes a purchase or a sale. Both screens are opened with the same extras the cauldron
 * passes, and gold and holdings carry over between screens through the save made on pause.
 */
package com.miletec.lcauldron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.miletec.framework.gui.TouchableAreasView;
import com.miletec.lcauldron.graphics.gui.implementation.screens.items.ItemsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ItemsScreensTest {

    /**
     * The x centres of the three visible shelf slots, from left to right.
     */
    private static final int[] SLOT_X = {62, 155, 248};

    /**
     * Replaced on every open, so after a second open every helper reads the newer screen.
     */
    private Activity activity;
    private TouchableAreasView view;

    private void open(Class<? extends Activity> screen, int viewId, Intent intent) {
        activity = Screens.start(screen, intent);
        view = Screens.view(activity, viewId);
        Screens.slideIn(view);
    }

    /**
     * STARTED_FROM 0 and CHILD_ACTIVITY_CLASS are the extras the cauldron screen puts on these
     * intents.
     */
    private void openFromCauldron(Class<? extends Activity> screen, int viewId, Class<?> other) {
        open(screen, viewId, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("STARTED_FROM", 0).putExtra("CHILD_ACTIVITY_CLASS", other));
    }

    private ItemsStore store() {
        return Screens.field(activity, "screenImplementation");
    }

    /**
     * Returns the current value of the named render, such as gold, the selected amount or the
     * running cost.
     */
    private int shown(String render) {
        return Screens.field(Screens.field(store(), render), "currentValueToRender");
    }

    /**
     * Shows the price of the item in the store and the amount held in the inventory.
     */
    private int slotLabel(int slot) {
        Object[] items = Screens.field(store(), "visibleItemsParameters");
        return Screens.field(Screens.field(items[slot], "amountRender"), "currentValueToRender");
    }

    /**
     * Returns null when the label is switched off, so a cleared selection does not read as stale
     * text.
     */
    private String selectedName() {
        Object label = Screens.field(store(), "selectedItemNameRender");
        return (Boolean) Screens.field(label, "switchedOn") ? Screens.field(label, "textToRender") : null;
    }

    private void tapSlot(int slot) {
        Screens.tap(view, SLOT_X[slot], 205);
    }

    private void plus(int times) {
        for (int i = 0; i < times; ++i) {
            Screens.tap(view, 170, 345);
        }
    }

    private void minus() {
        Screens.tap(view, 50, 345);
    }

    private void coins() {
        Screens.tap(view, 260, 345);
    }

    /** A quick swipe to the left inside the shelf, then the shift animation plays out. */
    private void swipeLeft() {
        // After the down at 250, the finger moves in steps of 20 to 230, 210, 190 and 170. The
        // draws on either side of the 1000 ms advance let the shift animation start and then
        // finish.
        Screens.touch(view, MotionEvent.ACTION_DOWN, 250, 200);
        for (int x = 230; x >= 170; x -= 20) {
            Screens.touch(view, MotionEvent.ACTION_MOVE, x, 200);
        }
        Screens.touch(view, MotionEvent.ACTION_UP, 170, 200);
        Screens.draw(view);
        Screens.advance(1000);
        Screens.draw(view);
    }

    @Test
    public void theStoreSellsWhatTheGoldCovers() {
        openFromCauldron(MagicStoreActivity.class, R.id.magic_shop_base_view, InventoryActivity.class);
        // charcoal, cobweb, dragon teeth and their prices
        assertEquals(10, slotLabel(0));
        assertEquals(60, slotLabel(2));
        assertEquals(150, shown("playerMoneyAmountRender"));

        // The shelf shifts one slot left, so dragon teeth move from slot 2 to slot 1.
        swipeLeft();
        assertEquals(15, slotLabel(0));
        assertEquals(8, slotLabel(2));

        tapSlot(1);
        assertEquals("Dragon Teeth", selectedName());
        // With 150 gold and a price of 60, three plus taps stop at 2 items (cost 120). One minus
        // brings it to 1 item at 60, and coins leaves 150 − 60 = 90.
        plus(3);
        assertEquals(2, shown("selectedItemsAmountRender"));
        assertEquals(120, shown("moneyIncomeRender"));
        minus();
        assertEquals(60, shown("moneyIncomeRender"));
        coins();
        assertEquals(90, shown("playerMoneyAmountRender"));

        // At y 435, 60 opens the selected item's details and 160 opens the store help.
        Screens.tap(view, 60, 435);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(IngredientActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("descr_dragon_teeth", info.getStringExtra("INGREDIENT_DESCRIPTION_REF"));
        Screens.tap(view, 160, 435);
        assertEquals(R.string.help_text_magic_store, shadowOf(activity).getNextStartedActivity().getIntExtra("TEXT_RESOURCE_ID", 0));

        // The pause saves the 90 gold that the reopened store shows. The inventory opened
        // afterwards must list 8 items.
        new android.app.Instrumentation().callActivityOnPause(activity);
        openFromCauldron(MagicStoreActivity.class, R.id.magic_shop_base_view, InventoryActivity.class);
        assertEquals(90, shown("playerMoneyAmountRender"));
        openFromCauldron(InventoryActivity.class, R.id.inventory_base_view, MagicStoreActivity.class);
        assertEquals(8, ((Object[]) Screens.field(store(), "allItems")).length);
    }

    @Test
    public void theInventorySellsWhatThePlayerHolds() {
        openFromCauldron(InventoryActivity.class, R.id.inventory_base_view, MagicStoreActivity.class);
        // oak splint, milk, newt eye and how many of each
        assertEquals(3, slotLabel(0));
        assertEquals(20, slotLabel(1));

        tapSlot(0);
        assertEquals("Oak Splint", selectedName());
        // Five plus taps stop at the 3 splints held, and one minus leaves 2 at 12 gold (6 each).
        // Coins gives 150 + 12 = 162 and leaves 1 splint.
        plus(5);
        assertEquals(3, shown("selectedItemsAmountRender"));
        minus();
        assertEquals(12, shown("moneyIncomeRender"));
        coins();
        assertEquals(162, shown("playerMoneyAmountRender"));
        assertEquals(1, slotLabel(0));

        // a sale drops the selection; a slot sold out disappears
        plus(1);
        assertEquals(null, selectedName());
        tapSlot(0);
        // Selling the last splint adds 6 (168). The sold-out slot disappears, so slot 0 now shows
        // the 20 milk.
        plus(1);
        coins();
        assertEquals(168, shown("playerMoneyAmountRender"));
        assertEquals(20, slotLabel(0));

        // sold down to two slots, the third is empty and takes no touch
        for (int sold = 0; sold < 4; ++sold) {
            tapSlot(0);
            plus(20);
            coins();
        }
        tapSlot(2);
        assertEquals(null, selectedName());
        tapSlot(1);
        assertEquals("Charcoal", selectedName());
    }

    @Test
    public void backInAChildClosesItAndItsParent() {
        openFromCauldron(InventoryActivity.class, R.id.inventory_base_view, MagicStoreActivity.class);
        Activity parent = activity;
        // The top-centre area starts the store as a child of the inventory.
        Screens.tap(view, 160, 30);
        Intent child = shadowOf(parent).getNextStartedActivity();
        assertEquals(MagicStoreActivity.class.getName(), child.getComponent().getClassName());

        open(MagicStoreActivity.class, R.id.magic_shop_base_view, child);
        // Back in the child (260,435) must finish it with RESULT_CANCELED.
        Screens.tap(view, 260, 435);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());

        assertFalse(parent.isFinishing());
        // The parent stays open until the child's result is delivered; then it finishes too, so
        // one back leaves both screens.
        shadowOf(parent).receiveResult(child, shadow.getResultCode(), null);
        assertTrue(parent.isFinishing());
    }
}
