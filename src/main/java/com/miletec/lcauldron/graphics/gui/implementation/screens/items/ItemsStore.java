/*
 * Runs a store screen that shows a window of three items from the data provider's list, along with
 * per-slot amount labels, the selected item's name, amount and cost, and the player's money. The
 * constructor reads layout integers from resources, builds every renderer into one container
 * layered on the touchable view, and wires the swipe and tap listeners. A swipe moves
 * leftItemIndexInArray by one and locks input until the list render reports that its animation has
 * finished; at that point the amounts are rewritten. Taps select items through the controller,
 * plus and minus step the selected amount, and the coins area commits the purchase.
 * setScreensSwitcher must be called before the info, help or back areas are tapped, because those
 * listeners use the switcher without a null check.
 */
package com.miletec.lcauldron.graphics.gui.implementation.screens.items;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;

import com.miletec.framework.gui.ArrayRender;
import com.miletec.framework.gui.ResourcesManager;
import com.miletec.framework.gui.ScrollReactor;
import com.miletec.framework.gui.TouchAdapter;
import com.miletec.framework.gui.TouchMap;
import com.miletec.framework.gui.TouchableAreasView;
import com.miletec.lcauldron.HelpActivity;
import com.miletec.lcauldron.R;
import com.miletec.lcauldron.graphics.gui.implementation.IntegerRender;
import com.miletec.lcauldron.graphics.gui.implementation.LabelRender;
import com.miletec.lcauldron.graphics.gui.implementation.screens.ingredient.ScreenStarter;
import com.miletec.lcauldron.util.tech.activity.ActivityAction;

public final class ItemsStore {

	/**
	 * Number of on-screen slots. The arrays below and the constructor's minimum-list check depend
	 * on it, and itemAreaIds and itemsLabelsXCoords are filled for exactly three slots.
	 */
	public static final int ITEMS_TO_SHOW = 3;

	/**
	 * Keys under which setupButtonClickReactions registers tap listeners with the touch map.
	 */
	private static final int AREA_ID_BACK = 0x80ff00;
	private static final int AREA_ID_INFO = 0x8000ff;
	private static final int AREA_ID_COINS = 0x00ff00;

	private static final int AREA_ID_MINUS = 0xff0000;
	private static final int AREA_ID_PLUS = 0xff00ff;

	private static final int AREA_ID_LEFT_ITEM = 0x0000ff;
	private static final int AREA_ID_MIDDLE_ITEM = 0xffffff;
	private static final int AREA_ID_RIGHT_ITEM = 0x00ffff;

	private static final int AREA_ID_BANNER = 0xffff00;

	private static final int AREA_ID_HELP = 0xff8000;

	private static final int ITEM_LEFT_INDEX = 0;
	private static final int ITEM_MIDDLE_INDEX = 1;
	private static final int ITEM_RIGHT_INDEX = 2;

	/**
	 * Maps a slot index (0 left, 1 middle, 2 right) to that slot's touch area. setupItemsMetaData
	 * pairs each entry with the slot's amount label.
	 */
	private static final int[] itemAreaIds = new int[ITEM_RIGHT_INDEX + 1];
	static {
		itemAreaIds[ITEM_RIGHT_INDEX] = AREA_ID_RIGHT_ITEM;
		itemAreaIds[ITEM_MIDDLE_INDEX] = AREA_ID_MIDDLE_ITEM;
		itemAreaIds[ITEM_LEFT_INDEX] = AREA_ID_LEFT_ITEM;
	}

	private final LabelRender selectedItemNameRender;
	private final IntegerRender selectedItemsAmountRender;

	private final IntegerRender playerMoneyAmountRender;
	private final IntegerRender moneyIncomeRender;

	/**
	 * One entry per slot, filled by setupItemsMetaData. setupItemsView and setupItemsAmount write
	 * into these labels, so this array must be built before either of them runs.
	 */
	private final Item[] visibleItemsParameters = new Item[ITEMS_TO_SHOW];

	private final ItemsListRender itemsRender;
	private final ItemsStoreController storeController;
	private final ArrayRender renderersContainer;
	private final ResourcesManager resourcesManager;

	private final int itemsLabelsXCoords[] = new int[ITEMS_TO_SHOW];
	private final int itemsLabelsYCoord;
	private final int itemsLabelsTextSize;

	private final ItemsSetDataProvider storeDataProvider;
	/**
	 * Replaced on each refreshView, so an item's position here can change between taps.
	 */
	private StoredItem[] allItems = null;

	/**
	 * Set to false at the start of a shift and back to true by the animation-finished callback.
	 * While it is false, swipes, item taps, plus, minus and purchase are all ignored.
	 */
	private boolean guiUnlocked = true;
	private boolean itemSelected = false;
	/**
	 * Index in allItems of the item in the left slot, kept within 0..allItems.length -
	 * ITEMS_TO_SHOW. For example, with 5 items it ranges from 0 to 2.
	 */
	private int leftItemIndexInArray = 0;

	// switches to other screen
	private ActivityAction screensSwitcher;

	public ItemsStore(final Resources config, final ItemsStoreController controller, final TouchableAreasView gui,
			ItemsSetDataProvider dataProvider, int helpScreenId) {

		// --- checking all arguments to be non-null
		if (controller == null || gui == null || config == null || dataProvider == null) {
			throw new IllegalArgumentException("all arguments must be non-null references");
		}

		LabelRender.setupFont(config.getAssets());

		// ---- setup items labels metadata
		itemsLabelsTextSize = config.getInteger(R.integer.items_screen_items_label_text_size);
		itemsLabelsYCoord = config.getInteger(R.integer.items_screen_items_label_y);

		itemsLabelsXCoords[ITEM_LEFT_INDEX] = config.getInteger(R.integer.items_screen_left_item_label_x);
		itemsLabelsXCoords[ITEM_MIDDLE_INDEX] = config.getInteger(R.integer.items_screen_middle_item_label_x);
		itemsLabelsXCoords[ITEM_RIGHT_INDEX] = config.getInteger(R.integer.items_screen_right_item_label_x);

		storeController = controller;
		storeDataProvider = dataProvider;

		// The list must hold at least three entries to fill the window. With two items the
		// constructor throws before any renderer is built.
		allItems = storeDataProvider.getItemsList();
		if (ITEMS_TO_SHOW > allItems.length) {
			throw new IllegalStateException("can show minimum " + ITEMS_TO_SHOW + " items");
		}

		this.resourcesManager = new ResourcesManager();
		this.renderersContainer = new ArrayRender();

		final int itemsAmountX = config.getInteger(R.integer.items_screen_selected_item_amount_x);
		final int itemsAmountY = config.getInteger(R.integer.items_screen_selected_item_amount_y);
		final int itemsAmountTextSize = config.getInteger(R.integer.items_screen_selected_item_amount_text_size);

		final int moneyAmountX = config.getInteger(R.integer.items_screen_money_amount_x);
		final int moneyAmountY = config.getInteger(R.integer.items_screen_money_amount_y);
		final int moneyAmountTextSize = config.getInteger(R.integer.items_screen_money_amount_text_size);

		final int moneyIncomeX = config.getInteger(R.integer.items_screen_money_income_x);
		final int moneyIncomeY = config.getInteger(R.integer.items_screen_money_income_y);
		final int moneyIncomeTextSize = config.getInteger(R.integer.items_screen_money_income_text_size);

		// Not switched on here. The cost appears only after plus or minus is tapped, and
		// dropSelection hides it again.
		this.moneyIncomeRender = new IntegerRender(moneyIncomeX, moneyIncomeY, moneyIncomeTextSize);
		this.moneyIncomeRender.setTextColor(Color.WHITE);
		this.moneyIncomeRender.switchOffUpperBound();

		this.playerMoneyAmountRender = new IntegerRender(moneyAmountX, moneyAmountY, moneyAmountTextSize);
		this.playerMoneyAmountRender.switchOnRender();
		this.playerMoneyAmountRender.switchOffUpperBound();
		// Initial balance. It is re-read after each purchase and in refreshView.
		this.playerMoneyAmountRender.setValueToRender(storeDataProvider.getMoneyCount());
		this.playerMoneyAmountRender.setTextColor(Color.WHITE);

		final int itemNameX = config.getInteger(R.integer.items_screen_item_name_x);
		final int itemNameY = config.getInteger(R.integer.items_screen_item_name_y);
		final int itemNameTextSize = config.getInteger(R.integer.items_screen_item_name_text_size);
		this.selectedItemNameRender = new LabelRender(itemNameX, itemNameY, itemNameTextSize);

		this.selectedItemsAmountRender = new IntegerRender(itemsAmountX, itemsAmountY, itemsAmountTextSize);

		this.itemsRender = new ItemsListRender(config, ITEMS_TO_SHOW);
		// Fires when a shift animation ends. It reopens input and rewrites all three amount labels
		// for the new window, because the shift methods pass only bitmaps to the list render.
		this.itemsRender.setAnimationEndListener(new AnimationFinishedListener() {

			@Override
			public void animationFinished() {
				guiUnlocked = true;
				setupItemsAmount();
			}

		});

		this.renderersContainer.addChildRender(this.selectedItemNameRender);
		this.renderersContainer.addChildRender(this.selectedItemsAmountRender);
		this.renderersContainer.addChildRender(this.itemsRender);
		this.renderersContainer.addChildRender(this.playerMoneyAmountRender);
		this.renderersContainer.addChildRender(this.moneyIncomeRender);

		// load and unload reload or free both the view and the renderer container through this
		// manager.
		this.resourcesManager.addResourceHolder(gui);
		this.resourcesManager.addResourceHolder(this.renderersContainer);

		gui.setTopGraphicsLayer(this.renderersContainer);
		gui.setScrollReactor(new ScrollReactor() {

			@Override
			public void horizontalScrollPerformed(int scrollDirection) {
				if (guiUnlocked) {
					switch (scrollDirection) {
					// A swipe to the left shifts the window towards later items, to the right towards
					// earlier ones; other values do nothing.
					case ScrollReactor.SCROLL_LEFT:
						shiftItemsLeft();
						break;
					case ScrollReactor.SCROLL_RIGHT:
						shiftItemsRight();
						break;
					default:
						break;
					}
				}
			}

		});

		// Order matters here. setupItemsMetaData creates the amount labels that setupItemsView
		// writes into, and setupButtonClickReactions reads their area ids.
		setupItemsMetaData();
		setupItemsView();

		setupButtonClickReactions(gui.getTouchProcessor(), helpScreenId);
	}

	/**
	 * Clamps the window so it fits a list that may have shrunk, then fills every slot. For
	 * example, index 4 with a new 5-item list gives 4 + 2 >= 5, so the index becomes 2. A null
	 * entry is logged and its slot is left unchanged.
	 */
	private void setupItemsView() {
		if (leftItemIndexInArray + ITEMS_TO_SHOW - 1 >= allItems.length) {
			leftItemIndexInArray = allItems.length - ITEMS_TO_SHOW;
		}

		StoredItem item = null;
		for (int i = 0; i < ITEMS_TO_SHOW; i++) {
			item = allItems[leftItemIndexInArray + i];
			if (item == null) {
				Log.e("ItemsStore.setupItemsView", "found null item at position " + (leftItemIndexInArray + i)
						+ " in 'allItems' array");
			} else {
				this.itemsRender.setItemToRender(i, item.getBitmapName(), item.isGranular());
				
				visibleItemsParameters[i].getAmountRender().setValueToRender(item.getAmount());
			}
		}
	}

	/**
	 * Hides the name, amount and cost labels and clears the selection flag and highlight. It runs
	 * after each shift and after a purchase that changed the set, because the slots then no longer
	 * hold the selected item.
	 */
	private void dropSelection() {
		this.selectedItemNameRender.switchOffRender();
		this.selectedItemsAmountRender.switchOffRender();
		this.moneyIncomeRender.switchOffRender();
		this.itemSelected = false;

		this.itemsRender.dropSelection();
	}

	/**
	 * Moves the window one step toward the start of the list and passes only the newly exposed
	 * left item to the render. Does nothing when the window is already at index 0.
	 */
	private void shiftItemsRight() {
		if (leftItemIndexInArray > 0) {
			guiUnlocked = false;
			leftItemIndexInArray--;

			StoredItem newLeftItem = allItems[leftItemIndexInArray];
			this.itemsRender.shiftItemsRight(newLeftItem.getBitmapName(), newLeftItem.isGranular());
			dropSelection();
		}
	}

	/**
	 * Mirrors shiftItemsRight, allowed only while an item lies past the right slot. For example,
	 * with 5 items the index may rise from 1 to 2 (since 1 + 3 < 5), but not from 2.
	 */
	private void shiftItemsLeft() {
		if (leftItemIndexInArray + ITEMS_TO_SHOW < allItems.length) {
			guiUnlocked = false;
			leftItemIndexInArray++;

			StoredItem newRightItem = allItems[leftItemIndexInArray + ITEMS_TO_SHOW - 1];
			this.itemsRender.shiftItemsLeft(newRightItem.getBitmapName(), newRightItem.isGranular());
			dropSelection();
		}
	}

	/**
	 * Rewrites only the amounts. The bitmaps were already set when the shift started.
	 */
	private void setupItemsAmount() {
		StoredItem itemToShow = null;
		for (int i = 0; i < visibleItemsParameters.length; i++) {
			itemToShow = allItems[leftItemIndexInArray + i];
			visibleItemsParameters[i].getAmountRender().setValueToRender(itemToShow.getAmount());
		}
	}

	/**
	 * Creates one visible amount label per slot at its configured x and the shared y, pairs it
	 * with the slot's area id, and adds it to the container so it is drawn and resource-managed
	 * with the other renderers.
	 */
	private void setupItemsMetaData() {
		IntegerRender itemAmountRender;
		for (int i = 0; i < visibleItemsParameters.length; i++) {
			itemAmountRender = new IntegerRender(itemsLabelsXCoords[i], itemsLabelsYCoord, itemsLabelsTextSize);
			itemAmountRender.switchOnRender();

			visibleItemsParameters[i] = new Item(itemAreaIds[i], itemAmountRender);
			this.renderersContainer.addChildRender(itemAmountRender);
		}
	}

	/**
	 * Every listener acts on touch release. Only the banner listener checks screensSwitcher for
	 * null.
	 */
	private void setupButtonClickReactions(TouchMap touchProcessor, final int helpScreenId) {
		if (touchProcessor == null) {
			throw new IllegalArgumentException("'touchProcessor' must be non-null reference");
		}

		// info button (switches to ingredient
		// screen)
		touchProcessor.setListener(AREA_ID_INFO, new TouchAdapter() {

			@Override
			public void onUp(int x, int y) {
				final Activity host = screensSwitcher.getHost();
				// Shows the splash layout on the host, then starts the ingredient screen for the
				// controller's current item.
				host.setContentView(R.layout.splash);

				host.startActivity(ScreenStarter.getIntent(host, storeController.getCurrentItem(), true));
			}

		});

		// switch to help screen
		touchProcessor.setListener(AREA_ID_HELP, new TouchAdapter() {
			@Override
			public void onUp(int x, int y) {
				Intent showHelpIntent = new Intent(screensSwitcher.getHost(), HelpActivity.class);

				showHelpIntent.putExtra(HelpActivity.PARAMETER_TEXT_ID, helpScreenId);

				screensSwitcher.getHost().setContentView(R.layout.splash);
				screensSwitcher.getHost().startActivity(showHelpIntent);
			}
		});

		// close button
		touchProcessor.setListener(AREA_ID_BACK, new TouchAdapter() {

			@Override
			public void onUp(int x, int y) {
				screensSwitcher.closeCurrent();
			}

		});

		// plus button
		touchProcessor.setListener(AREA_ID_PLUS, new TouchAdapter() {

			@Override
			public void onUp(int x, int y) {
				// Requires a selected item, unlocked input and the controller's approval. The
				// controller returns the new amount, and the total cost is then read from it; both
				// values are shown.
				if (itemSelected && guiUnlocked && storeController.selectedItemAmountCouldBeIncreased()) {
					int selectedItemAmount = storeController.selectedItemAmountIncreased();
					final int selectedItemsCost = storeController.selectedItemsCost();

					selectedItemsAmountRender.switchOnRender();
					moneyIncomeRender.switchOnRender();

					moneyIncomeRender.setValueToRender(selectedItemsCost);
					selectedItemsAmountRender.setValueToRender(selectedItemAmount);
				}
			}

		});

		// minus button
		touchProcessor.setListener(AREA_ID_MINUS, new TouchAdapter() {

			@Override
			public void onUp(int x, int y) {
				if (itemSelected && guiUnlocked && storeController.selectedItemAmountCouldBeDecreased()) {
					int selectedItemAmount = storeController.selectedItemAmountDecreased();
					final int selectedItemsCost = storeController.selectedItemsCost();

					selectedItemsAmountRender.switchOnRender();
					moneyIncomeRender.switchOnRender();

					selectedItemsAmountRender.setValueToRender(selectedItemAmount);
					moneyIncomeRender.setValueToRender(selectedItemsCost);
				}
			}

		});

		// purchase button
		touchProcessor.setListener(AREA_ID_COINS, new TouchAdapter() {

			@Override
			public void onUp(int x, int y) {
				// Commits through the controller and re-reads the balance. The slots are rebuilt
				// only when the provider reports a changed set, and the selection is dropped
				// first.
				if (itemSelected && guiUnlocked) {
					storeController.processSelectedItem();

					playerMoneyAmountRender.setValueToRender(storeDataProvider.getMoneyCount());

					if (storeDataProvider.setChanged()) {
						// items set was changed, update
						// view
						dropSelection();
						refreshView();
					}
				}
			}

		});

		// main banner
		touchProcessor.setListener(AREA_ID_BANNER, new TouchAdapter() {

			@Override
			public void onUp(int x, int y) {
				if (screensSwitcher != null) {
					screensSwitcher.getHost().setContentView(R.layout.splash);
					screensSwitcher.perform();
				}

			}

		});

		// items
		for (int i = 0; i < ITEMS_TO_SHOW; i++) {
			// The slot is mapped to the list using leftItemIndexInArray at the moment of the tap,
			// so after a shift the same area selects a different item. Entries that report
			// themselves unselectable, such as NullStoredItem, ignore taps.
			final int itemIndex = i;
			touchProcessor.setListener(visibleItemsParameters[i].getClickableAreaId(), new TouchAdapter() {
				@Override
				public void onUp(int x, int y) {

					if (guiUnlocked && allItems[leftItemIndexInArray + itemIndex].isSelectable()) {

						itemSelected = true;
						itemsRender.itemSelected(itemIndex);

						final String itemName = storeController.itemSelected(leftItemIndexInArray
								+ itemIndex);

						moneyIncomeRender.switchOffRender();
						selectedItemsAmountRender.switchOffRender();

						selectedItemNameRender.setTextToRender(itemName);
						selectedItemNameRender.switchOnRender();
					}
				}
			});
		}
	}

	/**
	 * Re-reads the list and balance from the provider, then redraws every slot through
	 * setupItemsView's clamp.
	 */
	public void refreshView() {
		this.allItems = this.storeDataProvider.getItemsList();
		this.playerMoneyAmountRender.setValueToRender(this.storeDataProvider.getMoneyCount());

		setupItemsView();
	}

	public void setScreensSwitcher(final ActivityAction screensSwitcher) {
		this.screensSwitcher = screensSwitcher;
	}

	public void load(final Resources source) {
		this.resourcesManager.reloadResources(source);
	}

	public void unload() {
		this.resourcesManager.freeResources();
	}

	/**
	 * Pairs a slot's touch area id with its amount label. A null label is rejected.
	 */
	private static final class Item {

		private final int clickableAreaId;
		private final IntegerRender amountRender;

		public Item(int clickableAreaId, IntegerRender amountRender) {
			if (amountRender == null) {
				throw new IllegalArgumentException("'amountRender' must be non-null reference");
			}
			this.clickableAreaId = clickableAreaId;
			this.amountRender = amountRender;
		}

		public IntegerRender getAmountRender() {
			return amountRender;
		}

		public int getClickableAreaId() {
			return clickableAreaId;
		}
	}
}
