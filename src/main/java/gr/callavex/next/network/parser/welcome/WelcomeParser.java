/*
 * Gson target for the welcome reply: a Success flag, an Error string, and a Response read as a
 * ProfileResponse, the same shape as the region-exit reply.
 */
package gr.callavex.next.network.parser.welcome;

import com.google.gson.annotations.SerializedName;

import gr.callavex.next.network.parser.profile.ProfileResponse;

public class WelcomeParser {

    @SerializedName("Success")
    private boolean success;

    @SerializedName("Response")
    private ProfileResponse response;

    @SerializedName("Error")
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public ProfileResponse getResponse() {
        return response;
    }

    public String getError() {
        return error;
    }
}
