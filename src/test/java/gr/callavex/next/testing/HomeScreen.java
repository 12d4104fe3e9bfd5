package gr.callavex.next.testing;

import gr.callavex.next.activity.home.HomeActivity;
import gr.callavex.next.database.ProfileTable;

import org.robolectric.Robolectric;

/**
 * The home screen of a member who finished the social step. The stored values are those of the
 * member in backend.json, since the home screen's lookup merges them in while it starts.
 */
public final class HomeScreen {

    private HomeScreen() {
    }

    public static HomeActivity ofStoredMember() {
        return ofStoredMember("CNX1001", "Nikos", "Papadopoulos", "Software Engineer");
    }

    public static HomeActivity ofStoredMember(String memberId, String firstName, String lastName, String headline) {
        ProfileTable member = new ProfileTable();
        member.memberId = memberId;
        member.firstName = firstName;
        member.lastName = lastName;
        member.headline = headline;
        member.photo = "";
        member.isLoggedInSocialNetwork = 1;
        member.save();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }
}
