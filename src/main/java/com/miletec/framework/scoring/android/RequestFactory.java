package com.miletec.framework.scoring.android;

import org.json.JSONObject;

public class RequestFactory {

    public static JSONObject generateScoresPostRequest(String applicationPackage, String gameName, String nickname, int score, String comment) {
        JSONObject request = new JSONObject();
        try {
            request.put("application", applicationPackage);
            request.put("path", gameName);
            request.put("nickname", nickname);
            request.put("score", score);
            request.put("comment", comment);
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
            request.put("application", applicationPackage);
            request.put("path", gameName);
            request.put("top_size", topSize);
            request.put("sort_order", sortOrder);
        } catch (Exception e) {
            // should not happen
            e.printStackTrace();
            request = null;
        }
        return request;
    }

    public static JSONObject generateTopScoresRequest(String applicationPackage, String gameName, int topSize, String sortOrder, String nickname, int score) {
        JSONObject request = generateTopScoresRequest(applicationPackage, gameName, topSize, sortOrder);
        try {
            request.put("nickname", nickname);
            request.put("score", score);
        } catch (Exception e) {
            // should not happen
            e.printStackTrace();
            request = null;
        }
        return request;
    }
}
