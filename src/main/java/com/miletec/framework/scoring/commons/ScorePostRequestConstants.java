/*
 * JSON key names for a score-submission request: the wrapping request parameter and its
 * application, path, nickname, score and comment fields.
 */
package com.miletec.framework.scoring.commons;

public class ScorePostRequestConstants {

	public static final String REQUEST_JSON_OBJECT_PARAMETER_NAME = "request";
	public static final String PARAM_APPLICATION_NAME = "application";
	public static final String PARAM_PATH = "path";
	public static final String PARAM_NICKNAME = "nickname";
	public static final String PARAM_SCORE = "score";
	public static final String PARAM_COMMENT = "comment";
	
}
