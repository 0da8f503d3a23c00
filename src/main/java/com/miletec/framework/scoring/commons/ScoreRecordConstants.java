/*
 * JSON field names of one score record, read when leaderboard rows are built.
 */
package com.miletec.framework.scoring.commons;

public class ScoreRecordConstants {
	public static final String NICKNAME = "nickname";
	public static final String DATE = "date";
	public static final String SCORE = "score";
	public static final String COMMENT = "comment";
}
