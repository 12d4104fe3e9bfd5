/*
 * Gson target for an inbox reply: a success flag, a list of InboxResponse items, and error text.
 * If "Success" is absent, Gson leaves it false, and a missing list stays null.
 */
package gr.callavex.next.network.parser.inbox;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InboxParser {

    @SerializedName("Success")
    private boolean success;
    @SerializedName("Response")
    private List<InboxResponse> response;
    @SerializedName("ErrorMessage")
    private String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    public List<InboxResponse> getResponse() {
        return response;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
