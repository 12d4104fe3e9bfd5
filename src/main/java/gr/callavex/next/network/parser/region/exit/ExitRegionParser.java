/*
 * Gson target for the region-exit reply: the same Success and Error keys as the entry reply, but
 * Response is read straight into a ProfileResponse with no region or coffee data.
 */
package gr.callavex.next.network.parser.region.exit;

import com.google.gson.annotations.SerializedName;

import gr.callavex.next.network.parser.profile.ProfileResponse;

public class ExitRegionParser {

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
