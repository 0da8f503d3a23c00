/*
 * JSON key names for a top-scores request: the wrapping request parameter, application, path, list
 * size, nickname, score and sort order, plus the sort order's two values, asc and desc.
 */
package com.miletec.framework.scoring.commons;

public class TopScoresRequestConstants {
	public static final String REQUEST_JSON_OBJECT_PARAMETER_NAME = "request";
	public static final String PARAM_APPLICATION_NAME = "application";
	public static final String PARAM_PATH = "path";
	public static final String PARAM_TOP_SIZE = "top_size";	
	public static final String PARAM_NICKNAME = "nickname";
	public static final String PARAM_SCORE = "score";	
	public static final String PARAM_SORT_ORDER = "sort_order";	
	public static final String PARAM_SORT_ORDER_ASC = "asc";	
	public static final String PARAM_SORT_ORDER_DESC = "desc";	
}
