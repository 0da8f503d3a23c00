/*
 * Keeps recipe records in insertion order for paging with a wrapping bookmark, plus a map keyed by
 * recipe name so a discovered recipe can be marked visible.
 */
package com.miletec.lcauldron.logic.playground.cookbook;

import java.util.ArrayList;
import java.util.HashMap;

public class CookBook {

	public static final int DEFAULT_BOOKMARK_INDEX = 0;
	
	private HashMap<String, RecepieRecord> recordsMap = new HashMap<String, RecepieRecord>();
	private ArrayList<RecepieRecord> records = new ArrayList<RecepieRecord>();
	private int bookmarkIndex = DEFAULT_BOOKMARK_INDEX;
	
	public void nextRecepie() {
		// Wraps forward: with 3 records, index 2 becomes 0. With no records the modulo throws
		// ArithmeticException.
		bookmarkIndex = (bookmarkIndex + 1) % records.size();
	}
	
	public void previousRecepie() {
		// Wraps backward: index 0 becomes size - 1.
		--bookmarkIndex;
		if(bookmarkIndex < 0) {
			bookmarkIndex = records.size() - 1;
		}
	}
	
	public RecepieRecord getBookmarkedRecepieRecord() {
		return records.get(bookmarkIndex);
	}

	public int getBookmarkIndex() {
		return bookmarkIndex;
	}

	public void setBookmarkIndex(int bookmarkIndex) {
		// No range check here; getBookmarkedRecepieRecord throws for an index outside the list.
		this.bookmarkIndex = bookmarkIndex;
	}
	
	public void addRecepieRecord(RecepieRecord record) {
		// A second record with the same name replaces the map entry, but both records stay in the
		// list.
		recordsMap.put(record.getRecepie().getRecepieName(), record);
		records.add(record);
	}

	public ArrayList<RecepieRecord> getRecepies() {
		return records;
	}
	
	public void recepieDiscovered(String recepieName) {
		RecepieRecord record = recordsMap.get(recepieName);
		if(null != record) {
			record.setVisible(true);
		}
	}
}
