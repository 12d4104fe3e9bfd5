/*
 * Gson target for the region-entry reply: a Success flag, an Error string, and a Response object
 * holding attendee, region and coffee data.
 */
package gr.callavex.next.network.parser.region.enter;

import com.google.gson.annotations.SerializedName;

public class EnterRegionParser {

    @SerializedName("Success")
    private boolean success;

    @SerializedName("Response")
    private RegionResponse response;

    @SerializedName("Error")
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public RegionResponse getResponse() {
        return response;
    }

    public String getError() {
        return error;
    }
}
