/*
 * Extends CommonParser with a "Response" object, whose ID is read through
 * PushNotificationRegistrationResponse. That object stays null when the key is absent.
 */
package gr.callavex.next.network.parser.push;

import com.google.gson.annotations.SerializedName;

import gr.callavex.next.network.parser.common.CommonParser;

public class PushNotificationRegistrationParser extends CommonParser {

    @SerializedName("Response")
    private PushNotificationRegistrationResponse response;

    public PushNotificationRegistrationResponse getResponse() {
        return response;
    }
}
