/*
 * Pairs a recipe with whether it shows in the cookbook; CookBook sets visible when the recipe is
 * discovered.
 */
package com.miletec.lcauldron.logic.playground.cookbook;

import com.miletec.lcauldron.logic.objects.recepies.Recepie;

public class RecepieRecord {

	private Recepie recepie = null;
	private boolean visible = false;
	
	public RecepieRecord(Recepie recepie, boolean visible) {
		this.recepie = recepie;
		this.visible = visible;
	}
	
	public Recepie getRecepie() {
		return recepie;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
