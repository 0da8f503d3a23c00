package com.miletec.lcauldron.logic.objects.recepies;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.miletec.lcauldron.logic.persistance.recepies.DBRecepiesOpenHelper;

import java.util.ArrayList;

/**
 * This class is used to load information about all possible recepies.
 * It doesn't check if ingredients are in user deck but just about possible recepies.
 * 
 * Recepies are stored in 3 tables: ingredients, links and results.
 */
public class DBRecepieTraversal {
	// generated request header to select for next ingredient
	private static final String ELEMENT_TRAVERSE_SELECT =
			"SELECT pk_id, ingredient_id, amount FROM ingredients, links WHERE to_i=pk_id AND " + 
					"from_i=? AND ingredient_id=?";
	
	/**
	 * Any row found here marks the reached node as finishing a recepie.
	 */
	private static final String RECEPIE_RESULT_SELECT =
			"SELECT ingredient_id, amount, name FROM results WHERE from_i=?";
	
	// class representing 1 possible recepie element (a.k.a like a graph node)
	static class RecepieNode{
		private int dbIngredientId = 0;
		private String ingredientName = "UnknownIngredient";
		private int ingredientAmount = 0;
		private ResultNode result = null;
		
		private RecepieNode(){
			
		}
		
		private RecepieNode(int id,String ingred,
				int amount, ResultNode resultNode){
			dbIngredientId = id;
			ingredientName = ingred;
			ingredientAmount = amount;
			result = resultNode;
		}
		
		public String getIngredientName() {
			return ingredientName;
		}

		public int getIngredientAmount() {
			return ingredientAmount;
		}
		
		public ResultNode getResult(){
			return result;
		}
	}
	
	private static final String DEFAULT_RECEPIE_NAME = "Woops!";
	
	// class representing what happens after specific possible recepie starts
	static class ResultNode{
		/**
		 * Holds the ingredient id of the result, despite the default looking like a name.
		 */
		private String ingredientId = "UnknownIngredient";
		private int resultAmount = 0;
		private String recepieName = DEFAULT_RECEPIE_NAME;
		
		ResultNode(String ingredId, int amount, String recepieName){
			this.ingredientId = ingredId;
			this.resultAmount = amount;
			this.recepieName = recepieName;
		}
		
		public String getIngredientId() {
			return ingredientId;
		}
		public int getResultAmount() {
			return resultAmount;
		}
		public String getRecepieName() {
			return recepieName;
		}
	}
	
	// database connection
	private SQLiteDatabase db = null;
	
	// zero node
	private RecepieNode zeroNode = new RecepieNode();
	
	/**
	 * Reused for every call, so each findPossibleTransitions call empties the list returned by the
	 * previous one.
	 */
	private ArrayList<RecepieNode> nodesCache = new ArrayList<RecepieNode>();
	
	private static final int ZERO_INGREDIENT_DB_ID = 0;
	private static final int ZERO_AMOUNT = 0;
	
	public DBRecepieTraversal(Context context) {
		db = (new DBRecepiesOpenHelper(context)).getWritableDatabase();
	}
	
	public void cleanup(){
		if( null != db ){
			db.close();
			db = null;
		}
	}
	
	public RecepieNode obtainZeroNode(){
		return zeroNode;
	}
	
	/**
	 * Finds transitions from current Node searching for matching ingredient. Assumes that all
	 * diferent ingredients goes diferently from one node.
	 * @param transitionNode
	 * @param ingredientId
	 * @return
	 */
	public ArrayList<RecepieNode> findPossibleTransitions(RecepieNode transitionNode, String ingredientId) {
		// A node with a result finishes a recepie, so it has no outgoing transitions.
		if( null != transitionNode.getResult() ){
			throw new IllegalArgumentException("Can't seah for transitions from result node");
		}
		Cursor recepieTraversalCursor = null;
		nodesCache.clear();
		try{
			recepieTraversalCursor = db.rawQuery(ELEMENT_TRAVERSE_SELECT, new String[] {
					Integer.toString( transitionNode.dbIngredientId ), ingredientId
			} );
			
			// Empty results skip the loop; isLast on an empty cursor would never become true and
			// the loop would not end.
			if( 0 < recepieTraversalCursor.getCount() ){
				// Checking isLast before moveToNext reads every row, starting from the position
				// before the first.
				while( !recepieTraversalCursor.isLast() ){
					recepieTraversalCursor.moveToNext();
					int dbIngredientId = recepieTraversalCursor.getInt(0);
					String ingrdientId = recepieTraversalCursor.getString(1);
					int ingredentAmount = recepieTraversalCursor.getInt(2);
					
					// check if we find result for this ingredient - hope the db is correctly done because
					// we can't handle this case that miltiple results result from one ingredient.
					ResultNode resultNode = null;
					Cursor resultCursor = null;
					
					// check for results
					try{
						resultCursor = db.rawQuery(RECEPIE_RESULT_SELECT,new String[] {
								Integer.toString(dbIngredientId)
						});
						
						// Zero or several result rows both leave the node without a result, so it
						// is treated as an intermediate step.
						if( 1 == resultCursor.getCount() ){
							resultCursor.moveToNext();
							String resultIngredientId = resultCursor.getString(0);
							int resultIngredientAmount = resultCursor.getInt(1);
							String resultRecepieName = resultCursor.getString(2);
							resultNode = new ResultNode( 
									resultIngredientId, resultIngredientAmount, resultRecepieName
							);
						}
					}catch(Exception ex){
						Log.e("DBRecepieTraversal","Excepton while checking for result from:" 
								+ ingrdientId,ex);
					}finally{
						if( null != resultCursor ){
							resultCursor.close();
						}
					}
					
					RecepieNode recepieNode = new RecepieNode( 
							dbIngredientId, ingrdientId, ingredentAmount, resultNode );
					nodesCache.add(recepieNode);
				}
			}
		}catch(Exception ex){
			Log.e("DBRecepiesTraversal", "Exception occured while selecting possible transitions from db"
					, ex);
		}finally{
			if( null != recepieTraversalCursor ){
				recepieTraversalCursor.close();
			}
		}
		
		return nodesCache;
	}
	
	static final char SEPARATOR = ':';
	
	String serializeRecepieNode(RecepieNode node){
		// Format is "id:name:amount", for example node 5, "Herb", 3 gives "5:Herb:3". A name
		// containing ':' would shift the fields on reading.
		return String.valueOf(node.dbIngredientId) + SEPARATOR + node.ingredientName + SEPARATOR + node.ingredientAmount;
	}
	
	/**
	 * Retrivev recepie from string. Doesn't scan for results since it's never saved in state.
	 * @param string
	 * @return
	 */
	RecepieNode deSerializeRecepieNode(String string) {
		// Throws NumberFormatException when the id or amount field is not a number.
		int dbIngredientId = Integer.parseInt(getHead(string));
		String tmpTail = getTail(string);
		String ingredientName = getHead(tmpTail);
		int ingredientAmount = Integer.parseInt(getHead(getTail(tmpTail)));
		
		// Id 0 restores the shared zero node, so reference comparisons with it still hold after a
		// restore.
		return
		   (ZERO_INGREDIENT_DB_ID == dbIngredientId) ? 
				obtainZeroNode()
				:
				new RecepieNode(dbIngredientId,ingredientName,ingredientAmount,null);
	}

	/**
	 * Returns the whole string when it has no separator.
	 */
	static String getHead(String string){
		int sepIndex = string.indexOf(SEPARATOR);
		return
				(-1 == sepIndex) ? string : string.substring( 0, sepIndex );
	}
	
	static String getTail(String string){
		int sepIndex = string.indexOf(SEPARATOR);
		return
				(-1 == sepIndex) || string.length() <= sepIndex ? "" : string.substring( sepIndex + 1 );
	}
}
