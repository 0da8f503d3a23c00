/*
 * Draws a fixed row of item icons on a Canvas and animates the whole row sliding one slot left or
 * right while a new icon enters from the opposite edge. shiftItemsRight and shiftItemsLeft place
 * the incoming icon one slot step outside the row, clear the selection and start a time-based
 * animation. Each render call advances the offset by speed times elapsed time until it reaches one
 * slot step (item width plus spacing). At that point animationFinished notifies the listener,
 * copies each slot into its neighbour and loads the new icon into the emptied end slot. Between
 * animations render just draws every slot, and at most one slot shows a highlight over its icon.
 */
package com.miletec.lcauldron.graphics.gui.implementation.screens.items;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.Log;

import com.miletec.framework.gui.Render;
import com.miletec.framework.util.tech.MathTools;
import com.miletec.lcauldron.R;

final class ItemsListRender implements Render {

	/**
	 * Sign multipliers applied to animationSpeed: positive moves the row right, negative moves it
	 * left; startAnimation rejects any value whose absolute value is not 1.
	 */
	private static final int DIRECTION_RIGHT = 1;
	private static final int DIRECTION_LEFT = -1;

	/**
	 * Sentinel for selectedItemIndex meaning no slot is highlighted; dropSelection relies on it to
	 * skip the array access.
	 */
	private static final int NO_SELECTED_ITEMS = -1;
	
    private static final int MILLISECONDS_IN_SECOND = 1000;

	/**
	 * Each slot gets one of these two bitmaps as its highlight, chosen by the granular flag passed
	 * when its icon is loaded.
	 */
	private Bitmap discreteItemHighlight;
	private Bitmap granularItemHighlight;
	
	/**
	 * Offsets added to a selected slot's x and y to position its highlight relative to the icon.
	 */
	private final int highlightXShift;
	private final int highlightYShift;
	
	/** True if animation is active */
	private boolean animatingShift = false;
	
	/** Speed in pixel/second */
	private long animationSpeed;
	
	/** Number of pixels scrolled since animation start */
	private long pixelsScrolled;
	
	private Resources resources;
	
	/**
	 * Shared y of every slot and of the incoming icon.
	 */
	private int itemsY;
	private final int itemsDistance;
	private final int itemWidth;
	/**
	 * Start x of the incoming icon, one slot step outside the row, so that a full shift of one
	 * step lands it exactly on the end slot. Example: left item x 100, width 80, spacing 20 gives
	 * a step of 100, slots at 100, 200, 300 for three items, left entry at 0 and right entry at
	 * 400.
	 */
	private final int appearingFromLeftIconX;
	private final int appearingFromRightIconX;
	
	/** Time of the previous animation frame */
	private long lastRenderTime = SystemClock.uptimeMillis();
	
	/**
	 * Kept from the shift call until animationFinished, which is when the new end slot actually
	 * loads this icon.
	 */
	private String newItemIconName;
	private boolean isNewItemGranular;
	private int appearingIconX;
	private Bitmap appearingItemIcon;
	private final ItemView[] items;

	private int selectedItemIndex = NO_SELECTED_ITEMS;	
	
	private AnimationFinishedListener animationEndListener;
	
	
	ItemsListRender(Resources resources, int itemsToShow) {
	    
		// Zero slots would leave items[items.length - 1] in animationFinished out of range.
		if (itemsToShow <= 0) {
		    throw new IllegalArgumentException(itemsToShow + " is not valid value for 'itemsToShow': must be > 0");
		}
		
		// The casts assume both drawables decode to BitmapDrawable.
		this.discreteItemHighlight = ((BitmapDrawable)resources.
		        getDrawable(R.drawable.glow_global_ingredients_discrete)).getBitmap();
		this.granularItemHighlight = ((BitmapDrawable)resources.
                getDrawable(R.drawable.glow_global_ingredients_continuous)).getBitmap();
        
		this.highlightXShift = resources.getInteger(R.integer.items_screen_items_highlight_x_shift);
		this.highlightYShift = resources.getInteger(R.integer.items_screen_items_highlight_y_shift);
		
		this.items = new ItemView[itemsToShow];		

		this.resources = resources;
		this.itemsY = resources.getInteger(R.integer.items_screen_items_y);
		this.itemsDistance = resources.getInteger(R.integer.items_screen_items_spacing);
		this.itemWidth = resources.getInteger(R.integer.items_screen_item_width);
		int itemX = resources.getInteger(R.integer.items_screen_left_item_x);
		this.appearingFromLeftIconX = itemX - (itemsDistance + itemWidth);
		this.animationSpeed = resources.getInteger(R.integer.items_screen_scrolling_animation_speed);
		
		for(int i = 0; i < items.length; i++) {
			items[i] = new ItemView(itemX, itemsY);
			itemX += itemsDistance + itemWidth;
		}
		
		// After the loop itemX is one step past the last slot, which is the right-side entry
		// position.
		this.appearingFromRightIconX = itemX;
	}

	void shiftItemsRight(String newLeftItemIconName, boolean newItemIsGranular) {
		// A null name is replaced by null_image, so startAnimation's null check cannot fail from
		// here.
		if (null == newLeftItemIconName) {
		    newLeftItemIconName = "null_image";
		    Log.e("ItemsListRender.shiftItemsRight", "came null 'newLeftItemIconName'");
		}
		this.appearingIconX = appearingFromLeftIconX;
		startAnimation(DIRECTION_RIGHT, newLeftItemIconName);
		// Clearing the selection keeps selectedItemIndex from pointing at a slot whose content is
		// about to be replaced.
		dropSelection();
		this.newItemIconName = newLeftItemIconName;
		this.isNewItemGranular = newItemIsGranular;
	}

    void shiftItemsLeft(String newRightItemIconName, boolean newItemIsGranular) {
		if (null == newRightItemIconName) {
            newRightItemIconName = "null_image";
            Log.e("ItemsListRender.shiftItemsLeft", "came null 'newRightItemIconName'");
        }
		this.appearingIconX = appearingFromRightIconX;
		startAnimation(DIRECTION_LEFT, newRightItemIconName);
		dropSelection();
		this.newItemIconName = newRightItemIconName;
		this.isNewItemGranular = newItemIsGranular;
	}

	/**
	 * @param iconName if equals null then nothing will be done
	 */
	void setItemToRender(int itemNumber, String iconName, boolean granular) {
		
		// Index must be in [0, items.length).
		if (itemNumber < 0 || items.length <= itemNumber) {
		    throw new ArrayIndexOutOfBoundsException(
		            itemNumber + " is not valid item index");
		}
		
		if (null != iconName) {
			this.items[itemNumber].load(resources, iconName, granular ? granularItemHighlight : discreteItemHighlight);
		}
	}
	
	public void setAnimationEndListener(AnimationFinishedListener listener) {
		this.animationEndListener = listener;
	}
	
	/**
	 * @param direction must be equals {@value #DIRECTION_RIGHT} <br>
	 * or {@value #DIRECTION_LEFT}; others values will raise {@link IllegalArgumentException}
	 * 
	 * @param iconToAppearName must be non-null; if no such drawable exists, null_image is shown instead
	 */
	private void startAnimation(int direction, String iconToAppearName) {
		// Only 1 and -1 pass, because |direction| must equal DIRECTION_RIGHT.
		if (DIRECTION_RIGHT != Math.abs(direction)) {
			throw new IllegalArgumentException(direction + " is not valid value for direction; required: " +
					DIRECTION_RIGHT + " == |direction|");
		}
		if (null == iconToAppearName) {
		    throw new IllegalArgumentException(
		            "'iconToAppearName' must be non-null referecne");
		}
		
		// getIdentifier returns 0 when no drawable has that name, and null_image is shown in that
		// case.
		int bitmapFileId = resources.getIdentifier(
				iconToAppearName, "drawable", "com.miletec.lcauldron");
		if (bitmapFileId == 0) {
            bitmapFileId = R.drawable.null_image;
        }
		
		this.animatingShift = true;
		this.appearingItemIcon = ((BitmapDrawable)resources.
		        getDrawable(bitmapFileId)).getBitmap();
		// Math.abs drops the sign left over from the previous shift, so the new sign comes only
		// from direction.
		this.animationSpeed = direction * Math.abs(animationSpeed);
		this.pixelsScrolled = 0;
		// Resetting the timestamp keeps the first frame from counting the idle time before the
		// shift as scroll distance.
		this.lastRenderTime = SystemClock.uptimeMillis();
	}
	
	private void animationFinished() {
		this.animatingShift = false;
		// The listener runs before the slots are shifted, so it still sees the pre-shift contents.
		if (null != animationEndListener) {
			animationEndListener.animationFinished();
		}
		
		// shift renders
		if (0 < animationSpeed) {
			// Iterating from the end copies each slot from its left neighbour before that
			// neighbour is overwritten. For A,B,C the result is new,A,B, and C is dropped.
			for(int i = items.length - 1; i > 0; i--) {
				items[i].copyViewFrom(items[i - 1]);
			}
			this.items[0].load(resources, newItemIconName, isNewItemGranular ? granularItemHighlight : discreteItemHighlight);
		} else {
			// Ascending order mirrors the right shift: A,B,C becomes B,C,new.
			for(int i = 0; i < items.length - 1; i++) {
				items[i].copyViewFrom(items[i + 1]);
			}
			this.items[items.length - 1].load(resources, newItemIconName, isNewItemGranular ? granularItemHighlight : discreteItemHighlight);
		}
	}

	@Override
	public void render(Canvas canvas) {
		if (animatingShift) {
			// update animation state
			long currentTime = SystemClock.uptimeMillis();
			long lastRenderInterval = currentTime - lastRenderTime;
			this.lastRenderTime = currentTime;
			// Example: 500 px/s over a 16 ms frame gives 500*16/1000 = 8 px. Integer division
			// truncates, and the sign follows animationSpeed.
			long pixelsMoveSinceLastRender = animationSpeed * lastRenderInterval / MILLISECONDS_IN_SECOND;
			
			
			this.pixelsScrolled += pixelsMoveSinceLastRender;
			
			// The shift finishes only once the distance strictly exceeds one step. The offset is
			// then clamped to exactly one step (for example 104 becomes 100 with a step of 100) so
			// the last frame lands icons on slot positions.
			boolean animationIsFinished = Math.abs(pixelsScrolled) > (itemWidth + itemsDistance);
			if (animationIsFinished) {
			    this.pixelsScrolled = MathTools.sign(animationSpeed) * (itemWidth + itemsDistance);
			}
			// Save and restore confine the translation to this row, so later draws on the canvas
			// are unaffected.
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			
			canvas.translate(pixelsScrolled, 0);
			
			canvas.drawBitmap(appearingItemIcon, appearingIconX, itemsY, null);
			for(int i = 0; i < items.length; i++) {
				items[i].draw(canvas);
			}
			
			canvas.restore();
			
			// The slot shift runs after restore, so from the next frame the slots are drawn
			// untranslated with their new contents.
			if (animationIsFinished) {
				animationFinished();
			}
		} else {
			for(int i = 0; i <items.length; i++) {
				items[i].draw(canvas);
			}
		}
	}

	@Override
	public void freeResources() {
		// Recycled icons must be re-decoded through reloadResources before they are drawn again.
		for(int i = 0; i < items.length; i++) {
			items[i].free();
		}
	}

	@Override
	public void reloadResources(Resources resources) {
		for(int i = 0; i < items.length; i++) {
			// Reloads each icon from its stored resource id; highlights are untouched.
			items[i].load(resources);
		}
	}
	
    public void itemSelected(int itemNumber) {
        if (itemNumber < 0 || items.length <= itemNumber) {
            throw new ArrayIndexOutOfBoundsException(
                    itemNumber + " is not valid item index");
        }
        // Selecting the already selected slot does nothing; otherwise the previous highlight is
        // cleared first, so at most one slot is selected.
        if (selectedItemIndex != itemNumber) {
            dropSelection();
            selectedItemIndex = itemNumber;
            items[itemNumber].setSelected(true);
        }
    }
	
	public void dropSelection() {
	    if (NO_SELECTED_ITEMS != selectedItemIndex) {
            items[selectedItemIndex].setSelected(false);
            selectedItemIndex = NO_SELECTED_ITEMS;
	    }
	}
	
	private final class ItemView {

		private Bitmap highlight;
		private Bitmap icon; 
		private int x;
		private int y;
		private int iconResourceId;
		private boolean selected = false;

		ItemView(int x, int y) {
			this.x = x;
			this.y = y;
		}

		/**
		 * Copies content but not position, so the slot keeps its x. The copied slot is unselected,
		 * and a null source leaves it unchanged.
		 */
		void copyViewFrom(ItemView other) {
			if(null != other) {
				this.iconResourceId = other.iconResourceId;
				this.icon = other.icon;
				this.highlight = other.highlight;
				this.selected = false;
			} 
		}
		
		/**
		 * Reloads the icon from the stored id, for example after free(); the highlight is not
		 * reloaded here. A slot that never had an icon has id 0, which decodes to no icon.
		 */
		void load(Resources resources) {
			if (null == resources) {
			    throw new IllegalArgumentException(
			            "'resources' must be non-null reference");
			}
			
			// Id 0 is kept only by slots never loaded by name, since a name lookup that fails
			// stores null_image's id instead.
			this.icon = BitmapFactory.decodeResource(resources, iconResourceId); 
		}

		void free() {
			if(icon != null) {
				icon.recycle();
			}
		}
		
		void load(Resources resources, String iconResourceName, Bitmap highlight) {
		    
		    if (resources == null || iconResourceName == null || highlight == null) {
		        
		        throw new IllegalArgumentException(
		                "all arguments must be non-null references");
		    }
			
			// The highlight is stored before the id check, so a missing name still gets a
			// highlight and the null_image icon.
			iconResourceId = resources.getIdentifier(iconResourceName, "drawable", "com.miletec.lcauldron");
			this.highlight = highlight;
			
			if (0 == iconResourceId) {
				iconResourceId = R.drawable.null_image;
				Log.e("ItemsListRender.ItemView.load", "id for image " + iconResourceName + "was not found");
			}
			load(resources);
		}
		
	    void setSelected(boolean selection) {
	        this.selected = selection;
	    }
		
		/**
		 * 
		 * @param where if it is null, nothing will be done 
		 */
		void draw(Canvas where) {
			// A slot that was never loaded has no highlight, so nothing is drawn even if an icon
			// exists.
			if (null != where && null != icon && null != highlight) {
				where.drawBitmap(icon, x, y, null);
				// The highlight is drawn after the icon, so it overlays it.
				if (selected) {
				    where.drawBitmap(highlight, x + highlightXShift, y + highlightYShift, null);
				}
			}
		}
	}
}
