/*
 * Gson target for a coffee reply that holds one CoffeeResponse rather than a list, and takes its
 * error text from the "Error" key, not "ErrorMessage".
 */
package gr.callavex.next.network.parser.coffee;

import com.google.gson.annotations.SerializedName;

public class CoffeeParser {
    @SerializedName("Success")
    private boolean success;
    @SerializedName("Response")
    private CoffeeResponse response;
    @SerializedName("Error")
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public CoffeeResponse getResponse() {
        return response;
    }

    public String getError() {
        return error;
    }
}
