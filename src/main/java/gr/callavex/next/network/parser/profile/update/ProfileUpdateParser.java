/*
 * Gson target for a profile update reply, holding only whether the server reported success and any
 * error text.
 */
package gr.callavex.next.network.parser.profile.update;

import com.google.gson.annotations.SerializedName;

public class ProfileUpdateParser {
    @SerializedName("Success")
    private boolean success;
    @SerializedName("ErrorMessage")
    private String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
