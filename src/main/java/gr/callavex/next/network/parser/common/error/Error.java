package gr.callavex.next.network.parser.common.error;

import com.google.gson.annotations.SerializedName;

/**
 * Nested error object read by CommonParser. Both values stay null when the server omits them.
 */
public class Error {
    // The keys begin with a Greek capital Epsilon (U+0395), not a Latin "E"
    @SerializedName("ΕrrorCode")
    private String errorCode;
    @SerializedName("ΕrrorMessage")
    private String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
