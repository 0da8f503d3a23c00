/*
 * Result key of a score-submission response and its two status values.
 */
package com.miletec.framework.scoring.commons;

public class ScorePostResponseConstants {

	public static final String RESULT = "result";
	public static final String RESULT_OK = "ok";
	public static final String RESULT_ERROR = "error";
	
}
