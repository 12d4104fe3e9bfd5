/*
 * Gson target for a coffee update reply, which carries only a success flag and error text and has
 * no response body.
 */
package gr.callavex.next.network.parser.coffee;

import com.google.gson.annotations.SerializedName;

public class UpdateCoffeeParser {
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
