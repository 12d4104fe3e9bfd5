/*
 * Stand-in for the LinkedIn Android SDK (com.linkedin.platform), which was never published to a
 * registry: a successful (2xx) answer of an APIHelper request.
 */
package com.linkedin.platform.listeners;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    private final int statusCode;
    private final String responseData;

    public ApiResponse(int statusCode, String responseData) {
        this.statusCode = statusCode;
        this.responseData = responseData;
    }

    /**
     * The body as a JSON object, or null when it is empty or not a JSON object.
     */
    public JSONObject getResponseDataAsJson() {
        if (responseData == null || responseData.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(responseData);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "ApiResponse{statusCode=" + statusCode + ", responseData=" + responseData + "}";
    }
}
