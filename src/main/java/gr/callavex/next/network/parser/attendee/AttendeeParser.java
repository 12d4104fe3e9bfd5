package gr.callavex.next.network.parser.attendee;

import com.google.gson.annotations.SerializedName;

import gr.callavex.next.network.parser.profile.ProfileResponse;

import java.util.List;

/**
 * Gson envelope for the attendee list ("MembersList"), one ProfileResponse per attendee. A missing
 * "Response" leaves the list null and a missing "Success" leaves false.
 */
public class AttendeeParser {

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
