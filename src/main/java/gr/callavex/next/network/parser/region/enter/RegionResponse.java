/*
 * Holds the Response body of a region-entry reply, which Gson reads from the keys attendee, region
 * and coffee into a profile object, a plain string and a coffee object.
 */
package gr.callavex.next.network.parser.region.enter;

import com.google.gson.annotations.SerializedName;

import gr.callavex.next.network.parser.coffee.CoffeeResponse;
import gr.callavex.next.network.parser.profile.ProfileResponse;

public class RegionResponse {

    @SerializedName("attendee")
    private ProfileResponse attendee;

    @SerializedName("region")
    private String region;

    @SerializedName("coffee")
    private CoffeeResponse coffee;

    public String getRegion() {
        return region;
    }

    public ProfileResponse getAttendee() {
        return attendee;
    }

    public CoffeeResponse getCoffee() {
        return coffee;
    }
}
