/*
 * Builds the JSON request bodies that the upload and download tasks send: one for posting a single
 * score, and one for asking for a top list. An overload adds a player's nickname and score to the
 * top-list request. Each builder fills a fresh JSONObject under keys from the shared request
 * constants, and returns null if a put throws.
 */
package com.miletec.framework.scoring.android;

import com.miletec.framework.scoring.commons.ScorePostRequestConstants;
import com.miletec.framework.scoring.commons.TopScoresRequestConstants;

import org.json.JSONObject;

public class RequestFactory {

    /**
     * If a put fails, this returns null instead of a partial object, so a caller must check for
     * null before passing the result to a task.
     */
    public static JSONObject generateScoresPostRequest(String applicationPackage, String gameName, String nickname, int score, String comment) {
        JSONObject request = new JSONObject();
        try {
            request.put(ScorePostRequestConstants.PARAM_APPLICATION_NAME, applicationPackage);
            request.put(ScorePostRequestConstants.PARAM_PATH, gameName);
            request.put(ScorePostRequestConstants.PARAM_NICKNAME, nickname);
            request.put(ScorePostRequestConstants.PARAM_SCORE, score);
            request.put(ScorePostRequestConstants.PARAM_COMMENT, comment);
        } catch (Exception e) {
            // should not happen
            e.printStackTrace();
            request = null;
        }
        return request;
    }

    public static JSONObject generateTopScoresRequest(String applicationPackage, String gameName, int topSize, String sortOrder) {
        JSONObject request = new JSONObject();
        try {
            request.put(TopScoresRequestConstants.PARAM_APPLICATION_NAME, applicationPackage);
            request.put(TopScoresRequestConstants.PARAM_PATH, gameName);
            request.put(TopScoresRequestConstants.PARAM_TOP_SIZE, topSize);
            request.put(TopScoresRequestConstants.PARAM_SORT_ORDER, sortOrder);
        } catch (Exception e) {
            // should not happen
            e.printStackTrace();
            request = null;
        }
        return request;
    }

    /**
     * Starts from the four-argument request and adds the nickname and score keys to that same
     * object, so the result holds all six values.
     */
    public static JSONObject generateTopScoresRequest(String applicationPackage, String gameName, int topSize, String sortOrder, String nickname, int score) {
        JSONObject request = generateTopScoresRequest(applicationPackage, gameName, topSize, sortOrder);
        try {
            request.put(TopScoresRequestConstants.PARAM_NICKNAME, nickname);
            request.put(TopScoresRequestConstants.PARAM_SCORE, score);
        } catch (Exception e) {
            // should not happen
            e.printStackTrace();
            request = null;
        }
        return request;
    }
}
