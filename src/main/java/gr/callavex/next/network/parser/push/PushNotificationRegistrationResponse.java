/*
 * Carries the single "ID" string from the response object of a registration reply.
 */
package gr.callavex.next.network.parser.push;

import com.google.gson.annotations.SerializedName;

public class PushNotificationRegistrationResponse {
    @SerializedName("ID")
    private String iD;

    public String getID() {
        return iD;
    }
}
