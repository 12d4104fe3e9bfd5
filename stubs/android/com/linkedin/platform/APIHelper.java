/*
 * Stand-in for the LinkedIn Android SDK (com.linkedin.platform), which was never published to a
 * registry: calls of the LinkedIn REST API. getRequest makes a real HTTP GET through Volley and
 * reports on the main thread: a JSON answer to onApiSuccess, anything else to onApiError. When the
 * server setting is given (system property "callavex.server", else the environment variable
 * CALLAVEX_SERVER, a base URL such as http://127.0.0.1:8080), a URL on api.linkedin.com is sent to
 * that base URL instead, keeping its path (doubled slashes folded) and query.
 */
package com.linkedin.platform;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

import org.json.JSONObject;

public class APIHelper {

    private static APIHelper sInstance;

    public static synchronized APIHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new APIHelper();
        }
        return sInstance;
    }

    /**
     * GETs the URL (pointed at the configured server, see the class comment) and reports the
     * outcome to the listener on the main thread.
     */
    public void getRequest(Context context, String url, final ApiListener apiListener) {
        final RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
        queue.add(new JsonObjectRequest(Request.Method.GET, rewriteUrl(url), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        queue.stop();
                        apiListener.onApiSuccess(new ApiResponse(200, response.toString()));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        int status = error.networkResponse != null ? error.networkResponse.statusCode : -1;
                        apiListener.onApiError(new LIApiError("Request to " + url + " failed: " + error, status, error));
                    }
                }));
    }

    static String rewriteUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath().replaceAll("/{2,}", "/");
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        String server = System.getProperty("callavex.server", System.getenv("CALLAVEX_SERVER"));
        if (server == null || server.isEmpty() || !"api.linkedin.com".equals(uri.getHost())) {
            server = uri.getScheme() + "://" + uri.getEncodedAuthority();
        }
        return server.replaceAll("/$", "") + path + query;
    }
}
