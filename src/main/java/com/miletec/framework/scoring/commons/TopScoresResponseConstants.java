/*
 * Keys of a top-scores response: the result status with its values, the top array, and the
 * requested record with its place, which the leaderboard dialog highlights.
 */
package com.miletec.framework.scoring.commons;

public class TopScoresResponseConstants {
	public static final String RESULT = "result";
	public static final String RESULT_OK = "ok";
	public static final String RESULT_ERROR = "error";
	
	public static final String TOP_ARRAY = "top";
	public static final String REQUESTED_SCORE_RECORD = "requested_record";	
	public static final String REQUESTED_SCORE_PLACE = "requested_place";
}
