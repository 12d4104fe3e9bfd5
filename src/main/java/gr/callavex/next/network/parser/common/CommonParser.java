/*
 * Shared base for replies whose failure detail is a nested Error object. Subclasses add their own
 * "Response" field and inherit the success flag and Error, and the setters allow building one
 * without JSON.
 */
package gr.callavex.next.network.parser.common;

import com.google.gson.annotations.SerializedName;

import gr.callavex.next.network.parser.common.error.Error;

public class CommonParser {

    @SerializedName("Success")
    private boolean mSuccess;
    @SerializedName("Error")
    private Error mError;

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        this.mSuccess = success;
    }

    public Error getError() {
        return mError;
    }

    public void setError(Error error) {
        this.mError = error;
    }
}
