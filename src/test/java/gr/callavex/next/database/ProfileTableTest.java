package gr.callavex.next.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gr.callavex.next.callbacks.OnProfileCallback;
import gr.callavex.next.network.parser.profile.ProfileResponse;
import gr.callavex.next.testing.AppTest;

import org.junit.Test;

/**
 * The rules by which server answers land in the stored profile: a full sync replaces every field
 * and resets the flags, the attendee check only merges what the server gives.
 */
public class ProfileTableTest extends AppTest {

    private boolean saved;

    private final OnProfileCallback callback = new OnProfileCallback() {
        @Override
        public void onProfileSuccessSavedCallback() {
            saved = true;
        }

        @Override
        public void onProfileSuccessSavedWithSocialNetworkCallback() {
        }
    };

    private ProfileResponse answer(String name, String jobtitle, String company) {
        ProfileResponse response = new ProfileResponse();
        response.setCallavexNextId("CNX1010");
        response.setName(name);
        response.setJobtitle(jobtitle);
        response.setCompany(company);
        return response;
    }

    private void sync(ProfileResponse response, boolean attended) {
        saved = false;
        if (attended) {
            ProfileTable.syncProfileAttended(callback, response);
        } else {
            ProfileTable.syncProfile(callback, response);
        }
        await(() -> saved);
    }

    @Test
    public void aFullSyncReplacesEverythingAndResetsTheFlags() {
        ProfileTable stored = new ProfileTable();
        stored.isAttendee = true;
        stored.isLoggedInSocialNetwork = 1;
        stored.lastName = "Old";
        stored.save();

        sync(answer("Maria", null, "Callavex"), false);

        ProfileTable profile = ProfileTable.getProfile();
        assertEquals("CNX1010", profile.memberId);
        assertEquals("Callavex", profile.headline);
        assertEquals("Maria", profile.getFullName());
        assertEquals("", profile.lastName);
        assertFalse(profile.isAttendee);
        assertEquals(0, ProfileTable.isProfileConnectedInSocialNetwork());
    }

    @Test
    public void theAttendeeCheckMergesOnlyWhatTheServerGives() {
        sync(answer("Maria", "Engineer", "Callavex"), false);
        ProfileTable.completeSocialNetworkConfiguration();
        ProfileResponse attended = answer("", "Designer", "Other");
        attended.setAttendee(true);

        sync(attended, true);

        ProfileTable profile = ProfileTable.getProfile();
        assertEquals("Maria", profile.firstName);
        assertEquals("Designer", profile.headline);
        assertTrue(profile.isAttendee);
        assertEquals(1, ProfileTable.isProfileConnectedInSocialNetwork());
    }
}
