/*
 * Turns an integer score into the text shown for it.
 */
package com.miletec.framework.scoring.android.format;

public interface ScoresFormatter {
	public String formatScore(int score);
}
