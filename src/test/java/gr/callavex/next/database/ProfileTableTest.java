/*
 * Exercises ProfileTable's static sync methods and the stored profile they leave behind. Each call
 * goes through sync or a direct call with the shared callback, and the test waits for the saved
 * flag before reading. sync resets the flag first, so each wait covers only the write that was
 * just started. The last three tests start with no stored profile and check that each social write
 * still creates one.
 */
package gr.callavex.next.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.Profile;

import gr.callavex.next.callbacks.OnProfileCallback;
import gr.callavex.next.model.LinkedInProfileModel;
import gr.callavex.next.network.parser.profile.ProfileResponse;
import gr.callavex.next.testing.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules by which server answers land in the stored profile: a full sync replaces every field
 * and resets the flags, the attendee check only merges what the server gives.
 */
public class ProfileTableTest extends AppTest {

    /**
     * Set by the callback and read by the await after each write.
     */
    private boolean saved;

    /**
     * Both callbacks set the same flag, since the tests only need to know when a save has
     * finished.
     */
    private final OnProfileCallback callback = new OnProfileCallback() {
        @Override
        public void onProfileSuccessSavedCallback() {
            saved = true;
        }

        @Override
        public void onProfileSuccessSavedWithSocialNetworkCallback() {
            saved = true;
        }
    };

    /**
     * Builds a server answer for member CNX1010. Callers pass null or empty values to see how each
     * sync treats missing data.
     */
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

        // The job title is null, so the full sync stores the company value as the headline.
        sync(answer("Maria", null, "Callavex"), false);

        ProfileTable profile = ProfileTable.getProfile();
        assertEquals("CNX1010", profile.memberId);
        assertEquals("Callavex", profile.headline);
        assertEquals("Maria", profile.getFullName());
        // The stored last name "Old" becomes "" because the answer carries no last name, showing
        // that every field is replaced.
        assertEquals("", profile.lastName);
        assertFalse(profile.isAttendee);
        // The stored flag of 1 is reset to 0 by the full sync.
        assertEquals(0, ProfileTable.isProfileConnectedInSocialNetwork());
    }

    @Test
    public void theAttendeeCheckMergesOnlyWhatTheServerGives() {
        sync(answer("Maria", "Engineer", "Callavex"), false);
        // The social flag is set to 1 before the attendee check, so the test can show that the
        // check keeps it.
        ProfileTable.completeSocialNetworkConfiguration();
        ProfileResponse attended = answer("", "Designer", "Other");
        attended.setAttendee(true);

        sync(attended, true);

        ProfileTable profile = ProfileTable.getProfile();
        // The empty name from the server leaves the stored first name in place. The job title
        // "Designer" replaces the headline even though the company is "Other".
        assertEquals("Maria", profile.firstName);
        assertEquals("Designer", profile.headline);
        assertTrue(profile.isAttendee);
        assertEquals(1, ProfileTable.isProfileConnectedInSocialNetwork());
    }

    // The social step's writes when no profile is stored yet: each one saves a profile.

    @Test
    public void aFacebookSyncWithNoStoredProfileSavesOne() {
        Context app = RuntimeEnvironment.getApplication();
        // The Facebook SDK is initialized with the application before the sync is handed a
        // Facebook Profile.
        FacebookSdk.sdkInitialize(app);
        ProfileTable.syncProfileWithFacebook(app, callback, new Profile("fb-4242", "Eva", null, "Lambrou", "Eva Lambrou", null));
        await(() -> saved);

        assertEquals("fb-4242", ProfileTable.getProfile().facebookId);
        assertEquals(1, ProfileTable.isProfileConnectedInSocialNetwork());
    }

    @Test
    public void aLinkedInSyncWithNoStoredProfileSavesOne() throws Exception {
        // The LinkedIn JSON carries only an id and a first name.
        LinkedInProfileModel linkedIn = LinkedInProfileModel.getProfile(new JSONObject("{\"id\":\"li-7\",\"firstName\":\"Eva\"}"));
        ProfileTable.syncProfileWithLinkedIn(RuntimeEnvironment.getApplication(), callback, linkedIn);
        await(() -> saved);

        assertEquals("li-7", ProfileTable.getProfile().linkenId);
        // With no last name, the full name is just the first name, with no trailing space.
        assertEquals("Eva", ProfileTable.getProfile().getFullName());
    }

    @Test
    public void finishingTheSocialStepWithNoStoredProfileRecordsIt() {
        // With nothing stored, completing the social step still leaves a profile whose flag reads
        // 1.
        ProfileTable.completeSocialNetworkConfiguration();

        assertEquals(1, ProfileTable.isProfileConnectedInSocialNetwork());
    }
}
