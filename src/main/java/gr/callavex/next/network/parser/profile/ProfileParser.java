package gr.callavex.next.network.parser.profile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson envelope for the member lookup ("memberexists"). A known member comes back as the first
 * entry of "Response"; a missing "Response" leaves the list null and a missing "Success" leaves
 * false.
 */
public class ProfileParser {

    @SerializedName("Success")
    private boolean success;
    @SerializedName("Response")
    private List<ProfileResponse> response;

    public boolean isSuccess() {
        return success;
    }

    public List<ProfileResponse> getResponse() {
        return response;
    }
}
