package gr.callavex.next.network.error;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gr.callavex.next.R;

import java.util.Map;

public class VolleyErrorHelper {

    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object.
     */
    public static String getMessage(Object error, Context context) {
        String message;
        // Checks run in this order and the first match picks the message. A null or non-Volley
        // value matches none of them and gets the generic text.
        if (error instanceof TimeoutError) {
            message = context.getResources().getString(R.string.generic_server_down);
        } else if (isServerProblem(error)) {
            message = handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            message = context.getResources().getString(R.string.no_internet);
        } else {
            message = context.getResources().getString(R.string.generic_error);
        }
        return message;
    }

    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error, tries to determine whether to show a stock message or to
     * show a message retrieved from the server.
     */
    private static String handleServerError(Object err, Context context) {
        // Only reached through isServerProblem, so err is a ServerError or AuthFailureError and
        // this cast holds.
        VolleyError error = (VolleyError) err;
        String message;

        NetworkResponse response = error.networkResponse;

        if (response != null) {
            // Only 401, 404 and 422 bodies are searched for a server message. Any other status
            // gets the server-down text.
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    try {
                        // Server might return error like this { "error": "Some error occured" }
                        // Use "Gson" to parse the result
                        Map<String, String> result = new Gson().fromJson(new String(response.data),
                                new TypeToken<Map<String, String>>() {
                                }.getType());

                        if (result != null && result.containsKey("error")) {
                            message = result.get("error");
                        } else {
                            message = error.getMessage();
                        }
                    } catch (Exception e) {
                        message = context.getResources().getString(R.string.generic_server_down);
                    }
                    break;
                default:
                    message = context.getResources().getString(R.string.generic_server_down);
                    break;
            }
        } else {
            // Without a response there is no status code to inspect, so the generic text is used
            // rather than the server-down one.
            message = context.getResources().getString(R.string.generic_error);
        }
        return message;
    }
}
