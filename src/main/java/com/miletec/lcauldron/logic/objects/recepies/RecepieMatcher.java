/*
 * Tracks one potion being brewed. Each added ingredient is matched against the recipe nodes
 * reachable from the current node, and the status moves inside (-1, 1]. A miss, or a status at or
 * below -1, fails the potion and resets it. Reaching a node with a result completes the potion and
 * also resets it. Every event goes to the registered callbacks. cleanup must be the last call,
 * because it nulls the traversal that the other methods use.
 */
package com.miletec.lcauldron.logic.objects.recepies;

import android.content.Context;

import com.miletec.lcauldron.logic.objects.ingredients.BasicIngredient;
import com.miletec.lcauldron.logic.objects.recepies.DBRecepieTraversal.RecepieNode;
import com.miletec.lcauldron.logic.persistance.ingredients.DBIngredientsLoader;
import com.miletec.lcauldron.util.game.PotionStatusBroadcaster;

import java.util.ArrayList;

public class RecepieMatcher {
	
	private static final float POTION_QUALITY_INCREASE = + 0.1f;
	/**
	 * Sets the upper limit of the status and the failure threshold at its negative. One
	 * ingredient's penalty always stays below this value.
	 */
	private static final float POTION_STATUS_RADIUS = +1.0f;
	private static final float DEFAULT_POTION_STATUS = 0f;
	
	private DBIngredientsLoader ingredientsLoader = null;
	
	private DBRecepieTraversal recepieTraversal = null;
	private PotionStatusBroadcaster statusBroadcaster = new PotionStatusBroadcaster();
	private DBRecepieTraversal.RecepieNode lastRecepieNode = null;
	private float currentPotionStatus = DEFAULT_POTION_STATUS;
	
	public RecepieMatcher(Context context, DBIngredientsLoader ingredientsLoader) {
		recepieTraversal = new DBRecepieTraversal(context);
		lastRecepieNode = recepieTraversal.obtainZeroNode();
		this.ingredientsLoader = ingredientsLoader;
	}
	
	/**
	 * Serialize potion to string for passing between activity states
	 * @return
	 */
	public String serialize(){
		// Produces text such as "0.1:5:Herb:2": the status followed by the node's id, name and
		// amount. Result nodes are never stored, since completion always resets, so no result has
		// to be saved.
		String base = recepieTraversal.serializeRecepieNode(lastRecepieNode);
		return String.valueOf(currentPotionStatus) + DBRecepieTraversal.SEPARATOR + base;
	}
	
	/**
	 * Restores state of potion
	 * @param string
	 */
	public void restore(String string){
		currentPotionStatus = Float.parseFloat( DBRecepieTraversal.getHead(string) );
		lastRecepieNode = recepieTraversal.deSerializeRecepieNode(
				DBRecepieTraversal.getTail(string)
				);
		// Sends a delta of 0 so that listeners show the restored status without counting it as a
		// change.
		statusBroadcaster.potionStatusUpdated(0f, currentPotionStatus);
	}
	
	public void cleanup(){
		if( recepieTraversal != null ){
			recepieTraversal.cleanup();
			recepieTraversal = null;
		}
	}
	
	public void addStatusCallback( PotionStatusCallback callback ){
		statusBroadcaster.addCallbak(callback);
	}
	
	public void removeStatusCallback( PotionStatusCallback callback ){
		statusBroadcaster.removeCallback(callback);
	}
	
	/**
	 * Called when new potion restarts.
	 */
	public void reset(){
		lastRecepieNode = recepieTraversal.obtainZeroNode();
		currentPotionStatus = DEFAULT_POTION_STATUS;
		statusBroadcaster.potionReset();
	}
	
	public void addIngredient(BasicIngredient ingredient, float amount){
		// Returns the traversal's reused cache list, which its next call clears, so the list is
		// read only inside this method.
		ArrayList<RecepieNode> possibleTransitions = 
				recepieTraversal.findPossibleTransitions(lastRecepieNode, ingredient.getIngredientId());
		RecepieNode bestMatchingNextRecepieNode = null;
		float smallestDiff = Float.MAX_VALUE;
		
		for( RecepieNode testNode:possibleTransitions ){
			float diff = Math.abs(testNode.getIngredientAmount() - amount);
			// The check is strict, so a difference equal to bigError is rejected. When two
			// differences are equal, the earlier node wins.
			if( diff < smallestDiff && diff < ingredient.getBigError() ){
				smallestDiff = diff;
				bestMatchingNextRecepieNode = testNode;
			}
		}
		
		// if we have missmatch - then we have complete deck fail
		if( null == bestMatchingNextRecepieNode ){
			statusBroadcaster.potionFailed();
			reset();
		} else { // we need to modyfy potion quality
			float localError = 0f;
			if( smallestDiff <= ingredient.getSmallError() ){
				localError = POTION_QUALITY_INCREASE;
			} else {
				// Scales the penalty linearly between the two error limits. With smallError 1,
				// bigError 3 and a difference of 2, the penalty is -(2-1)/(3-1) = -0.5. This
				// branch only runs when smallError < diff < bigError, so the divisor is never
				// zero.
				localError -= POTION_STATUS_RADIUS*(
						(smallestDiff - ingredient.getSmallError()) / 
						(ingredient.getBigError() - ingredient.getSmallError())
						);
			}
			
			// now change status
			currentPotionStatus += localError;
			
			if( POTION_STATUS_RADIUS < currentPotionStatus ){ 
				currentPotionStatus = POTION_STATUS_RADIUS;
			} else if( -POTION_STATUS_RADIUS >= currentPotionStatus ) {
				statusBroadcaster.potionFailed();
				reset();
				return;
			}
			
			statusBroadcaster.potionStatusUpdated(localError,currentPotionStatus);
			
			
			if( null != bestMatchingNextRecepieNode.getResult() ){ // handle result
				// we have result !!! :)
				// here we want our potion to give bonus / malus to it's amount
				BasicIngredient potion = ingredientsLoader.obtainIngredient(
						bestMatchingNextRecepieNode.getResult().getIngredientId()
				);
				// Status can raise or lower the result. A status of 0.5 with bonus 4 adds 2, so 3
				// becomes 5. A status of -0.9 with bonus 4 gives round(-3.6) = -4, so 3 becomes -1
				// and is raised to 1.
				float bonusAmount = currentPotionStatus*potion.getProductionBonus();
				int totalAmount = bestMatchingNextRecepieNode.getResult().getResultAmount() + Math.round(bonusAmount);
				if( totalAmount <= 0 ){
					totalAmount = 1;
				}
				statusBroadcaster.potionCompleted(
						bestMatchingNextRecepieNode.getResult().getRecepieName(),
						potion,
						totalAmount
				);
				
				reset();
			} else { // change state
				lastRecepieNode = bestMatchingNextRecepieNode;
			}
		}
	}
}
