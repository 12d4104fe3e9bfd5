/*
 * Keeps the local user profile as an ActiveAndroid row and fills it from one of four sources: a
 * server profile response (full overwrite or merge), a Facebook SDK profile, or a LinkedIn profile
 * model. Each sync entry point starts an AsyncTask. Its doInBackground loads the row that
 * getProfile returns, or creates one if none exists, sets fields, and saves. Its onPostExecute
 * then fires a callback on the main thread. All writers reuse the getProfile row, so they update
 * the same record rather than adding new ones. The helpers getProfile, isProfileCreated and
 * isProfileConnectedInSocialNetwork read that row directly on the calling thread.
 */
package gr.callavex.next.database;

import android.content.Context;
import android.core.common.utils.common.string.StringUtils;
import android.core.logging.console.TapLogger;
import android.net.Uri;
import android.os.AsyncTask;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.facebook.Profile;

import gr.callavex.next.callbacks.OnProfileCallback;
import gr.callavex.next.model.LinkedInProfileModel;
import gr.callavex.next.network.parser.profile.ProfileResponse;

import timber.log.Timber;

public class ProfileTable extends Model {

    public static final String TAG = ProfileTable.class.getSimpleName();
    /**
     * Passed to the Facebook profile picture request, so Facebook sync stores a 360 by 360 picture
     * URI.
     */
    public static final int PICTURE_HEIGHT = 360;
    public static final int PICTURE_WIDTH = 360;

    @Column(name = "memberId")
    public String memberId;

    @Column(name = "facebookId")
    public String facebookId;

    @Column(name = "linkenId")
    public String linkenId;

    @Column(name = "isAttendee")
    public boolean isAttendee;

    @Column(name = "headline")
    public String headline;

    @Column(name = "firstName")
    public String firstName;

    @Column(name = "lastName")
    public String lastName;

    @Column(name = "photo")
    public String photo;

    /**
     * Used as a 0/1 flag. Facebook sync, LinkedIn sync and completeSocialNetworkConfiguration set
     * it to 1, and the plain server sync resets it to 0.
     */
    @Column(name = "isLoggedInSocialNetwork")
    public int isLoggedInSocialNetwork;

    /***
     * @return <b>User's first and last names</b>
     */
    public String getFullName(){
        // Example: firstName "Ana", lastName null gives "Ana " and the trim returns "Ana". With
        // both empty or null the result is "".
        StringBuilder nameSb = new StringBuilder();
        if (!StringUtils.isEmptyOrNull(firstName)) {
            nameSb.append(firstName);
            nameSb.append(" ");
        }
        if (!StringUtils.isEmptyOrNull(lastName)) {
            nameSb.append(lastName);
        }
        return nameSb.toString().trim();
    }

    /**
     * The "" argument only fills AsyncTask's varargs and is ignored. On completion the callback's
     * onProfileSuccessSavedCallback fires.
     */
    public static void syncProfile(OnProfileCallback onProfileCallback, ProfileResponse profile) {
        new OnProfileAsyncTask(onProfileCallback, profile).execute("");
    }

    public static void syncProfileWithFacebook(Context mContext, OnProfileCallback onProfileCallback, Profile profile) {
        // When profile is null the call only logs, so no task runs and the callback is never
        // invoked.
        if (profile!=null)
            new OnProfileFacebookNetworkAsyncTask(mContext, onProfileCallback, profile).execute("");
        else
            TapLogger.d("Facebook profile is null");
    }

    public static void syncProfileWithLinkedIn(Context mContext, OnProfileCallback onProfileCallback, LinkedInProfileModel profile) {
        if (profile!=null)
            new OnProfileLinkedInNetworkAsyncTask(mContext, onProfileCallback, profile).execute("");
        else
            TapLogger.d("LinkedIn profile is null");
    }

    /**
     * Unlike syncProfile, this merges: empty values in the response keep what is already stored.
     */
    public static void syncProfileAttended(OnProfileCallback onProfileCallback, ProfileResponse profile) {
        new OnProfileAttendedAsyncTask(onProfileCallback, profile).execute("");
    }

    public static boolean isProfileCreated(){
        return getProfile() != null;
    }

    public static int isProfileConnectedInSocialNetwork(){
        ProfileTable profileTable = getProfile();
        // With no stored row this returns 0, the same as a row that is not connected.
        return profileTable == null ? 0 : profileTable.isLoggedInSocialNetwork;
    }

    /**
     * executeSingle yields the first row or null. Every writer below calls this first so it edits
     * the existing row instead of inserting another.
     */
    public static ProfileTable getProfile(){
        return new Select()
                .from(ProfileTable.class)
                .executeSingle();
    }

    public static void completeSocialNetworkConfiguration(){
        ProfileTable profileTable = getProfile();
        // With no row yet, a fresh one is saved with only the flag set and every other column left
        // at its default.
        if (profileTable == null)
            profileTable = new ProfileTable();
        profileTable.isLoggedInSocialNetwork = 1;
        profileTable.save();
    }

    /**
     * Overwrites every profile field from a server response. Missing text values become "" rather
     * than keeping old data.
     */
    private static class OnProfileAsyncTask extends AsyncTask<String, String, String> {

        OnProfileCallback onProfileCallback;
        ProfileResponse profile;

        private OnProfileAsyncTask(OnProfileCallback onProfileCallback, ProfileResponse profile) {
            this.onProfileCallback = onProfileCallback;
            this.profile = profile;
        }

        @Override
        protected String doInBackground(String... params) {

            ProfileTable currentProfileTable = getProfile();
            if (currentProfileTable == null)
                currentProfileTable = new ProfileTable();

            // The response id is stored as its string form in memberId.
            currentProfileTable.memberId = String.valueOf(profile.getCallavexNextId());

            if (!StringUtils.isEmptyOrNull(profile.getFacebookId())) {
                currentProfileTable.facebookId = profile.getFacebookId();
            } else {
                currentProfileTable.facebookId = "";
            }
            if (!StringUtils.isEmptyOrNull(profile.getLinkedIn())) {
                currentProfileTable.linkenId = profile.getLinkedIn();
            } else {
                currentProfileTable.linkenId = "";
            }
            // Both flags are reset on every plain sync, regardless of the values stored earlier.
            currentProfileTable.isAttendee = false;
            currentProfileTable.isLoggedInSocialNetwork = 0;
            // Joins job title and company with ", " only when both are present. Example: job "J"
            // and company "C" gives "J, C", only company gives "C", and neither gives "".
            StringBuilder headlineSb = new StringBuilder();
            if (!StringUtils.isEmptyOrNull(profile.getJobtitle())) {
                headlineSb.append(profile.getJobtitle());
            }
            if (!StringUtils.isEmptyOrNull(profile.getCompany())) {
                if (headlineSb.length() > 0) {
                    headlineSb.append(", ");
                }
                headlineSb.append(profile.getCompany());
            }
            currentProfileTable.headline = headlineSb.toString();
            // Only null is checked here, so an empty name passes through unchanged. Either way the
            // column ends up non-null.
            if (profile.getName()!=null) {
                currentProfileTable.firstName = profile.getName();
            } else {
                currentProfileTable.firstName = "";
            }
            if (profile.getSurName()!=null) {
                currentProfileTable.lastName = profile.getSurName();
            } else {
                currentProfileTable.lastName = "";
            }
            if (profile.getMobileImageUrl()!=null) {
                currentProfileTable.photo = profile.getMobileImageUrl();
            } else {
                currentProfileTable.photo = "";
            }
            currentProfileTable.save();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // onPostExecute runs on the main thread, so the callback may update UI after the save
            // has finished.
            onProfileCallback.onProfileSuccessSavedCallback();
        }
    }

    /**
     * Fills the row from a Facebook SDK profile. It clears linkenId and headline and marks the
     * profile as connected, but leaves memberId and isAttendee untouched.
     */
    private static class OnProfileFacebookNetworkAsyncTask extends AsyncTask<String, String, String> {

        OnProfileCallback onProfileCallback;
        Profile profile;
        Context mContext;

        private OnProfileFacebookNetworkAsyncTask(Context mContext, OnProfileCallback onProfileCallback, Profile profile) {
            this.onProfileCallback = onProfileCallback;
            this.profile = profile;
            this.mContext = mContext;
        }

        @Override
        protected String doInBackground(String... params) {

            ProfileTable currentProfileTable = getProfile();
            if (currentProfileTable == null)
                currentProfileTable = new ProfileTable();
            // get the facebook information and put them to the Profile
            currentProfileTable.facebookId = profile.getId();
            currentProfileTable.linkenId = "";
            currentProfileTable.isLoggedInSocialNetwork = 1;
            currentProfileTable.headline = "";
            if (profile.getFirstName()!=null) {
                currentProfileTable.firstName = profile.getFirstName();
            } else {
                currentProfileTable.firstName = "";
            }
            if (profile.getLastName()!=null) {
                currentProfileTable.lastName = profile.getLastName();
            } else {
                currentProfileTable.lastName = "";
            }
            // A null picture URI is stored as "" so photo is never null after this task.
            Uri pictureURI = profile.getProfilePictureUri(PICTURE_HEIGHT, PICTURE_WIDTH);
            if (pictureURI!=null) {
                currentProfileTable.photo = pictureURI.toString();
            } else {
                currentProfileTable.photo = "";
            }
            currentProfileTable.save();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Social-network syncs report through a different callback method than the server
            // syncs.
            onProfileCallback.onProfileSuccessSavedWithSocialNetworkCallback();
        }
    }

    /**
     * Mirrors the Facebook task for the LinkedIn model: it clears facebookId, sets the connected
     * flag, and takes the headline directly from the model.
     */
    private static class OnProfileLinkedInNetworkAsyncTask extends AsyncTask<String, String, String> {

        OnProfileCallback onProfileCallback;
        LinkedInProfileModel profile;
        Context mContext;

        private OnProfileLinkedInNetworkAsyncTask(Context mContext, OnProfileCallback onProfileCallback, LinkedInProfileModel profile) {
            this.onProfileCallback = onProfileCallback;
            this.profile = profile;
            this.mContext = mContext;
        }

        @Override
        protected String doInBackground(String... params) {

            ProfileTable currentProfileTable = getProfile();
            if (currentProfileTable == null)
                currentProfileTable = new ProfileTable();
            currentProfileTable.facebookId = "";
            currentProfileTable.linkenId =  profile.getId();
            currentProfileTable.isLoggedInSocialNetwork = 1;
            currentProfileTable.headline = profile.getHeadline();
            if (profile.getFirstName()!=null) {
                currentProfileTable.firstName = profile.getFirstName();
            } else {
                currentProfileTable.firstName = "";
            }
            if (profile.getLastName()!=null) {
                currentProfileTable.lastName = profile.getLastName();
            } else {
                currentProfileTable.lastName = "";
            }
            if (profile.getImageUrl()!=null) {
                currentProfileTable.photo =  profile.getImageUrl();
            } else {
                currentProfileTable.photo = "";
            }
            currentProfileTable.save();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            onProfileCallback.onProfileSuccessSavedWithSocialNetworkCallback();
        }
    }

    /**
     * Merges a server response into the stored row. Each text field is replaced only when the
     * response value is non-empty, so existing data survives blanks. isAttendee is always
     * overwritten, and the social flag is never touched.
     */
    private static class OnProfileAttendedAsyncTask extends AsyncTask<String, String, String> {

        OnProfileCallback onProfileCallback;
        ProfileResponse profile;

        private OnProfileAttendedAsyncTask(OnProfileCallback onProfileCallback, ProfileResponse profile) {
            this.onProfileCallback = onProfileCallback;
            this.profile = profile;
        }

        @Override
        protected String doInBackground(String... params) {

            ProfileTable currentProfileTable = getProfile();
            if(currentProfileTable == null)
                currentProfileTable = new ProfileTable();

            currentProfileTable.memberId = String.valueOf(profile.getCallavexNextId());

            if (!StringUtils.isEmptyOrNull(profile.getFacebookId())) {
                currentProfileTable.facebookId = profile.getFacebookId();
            }
            if (!StringUtils.isEmptyOrNull(profile.getLinkedIn())) {
                currentProfileTable.linkenId = profile.getLinkedIn();
            }
            currentProfileTable.isAttendee =  profile.isAttendee();
            // Here the headline is the job title alone. The company is not appended as it is in
            // the full sync.
            if (!StringUtils.isEmptyOrNull(profile.getJobtitle())) {
                currentProfileTable.headline =  profile.getJobtitle();
            }
            // Logs the raw job title even when it is empty and was therefore not stored.
            Timber.d("Profile headline: " + profile.getJobtitle());
            if (!StringUtils.isEmptyOrNull(profile.getName()))  {
                currentProfileTable.firstName =  profile.getName();
            }
            if (!StringUtils.isEmptyOrNull(profile.getSurName()))  {
                currentProfileTable.lastName =  profile.getSurName();
            }
            if (!StringUtils.isEmptyOrNull(profile.getMobileImageUrl()))  {
                currentProfileTable.photo =  profile.getMobileImageUrl();
            }
            currentProfileTable.save();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Reports through the same callback as the full server sync, so callers cannot tell
            // the two apart.
            onProfileCallback.onProfileSuccessSavedCallback();
        }
    }
}
