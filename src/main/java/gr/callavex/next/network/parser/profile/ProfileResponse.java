/*
 * Holds a member profile that Gson reads from the JSON keys named in each annotation, with a
 * getter and a setter for each field. Two derived getters build display text: getFullName joins
 * the name and surname, and getHeadline picks one line from the job title or the company. Both
 * treat a value as absent when StringUtils.isEmptyOrNull reports it.
 */
package gr.callavex.next.network.parser.profile;

import android.core.common.utils.common.string.StringUtils;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse {

    @SerializedName("FacebookId")
    private String facebookId;
    @SerializedName("Company")
    private String company;
    @SerializedName("CallavexNextId")
    private String callavexNextId;
    @SerializedName("SurName")
    private String surName;
    @SerializedName("Name")
    private String name;
    @SerializedName("Details")
    private String details;
    /**
     * Gson matches this key with a lowercase "is", unlike the capitalised keys around it, and the
     * flag stays false when the reply lacks that exact key.
     */
    @SerializedName("isAttendee")
    private boolean isAttendee;
    @SerializedName("Jobtitle")
    private String jobtitle;
    @SerializedName("LinkedIn")
    private String linkedIn;
    @SerializedName("Telephone")
    private String telephone;
    @SerializedName("ProfileUrl")
    private String profileUrl;
    @SerializedName("MobileImageUrl")
    private String mobileImageUrl;
    @SerializedName("ImageUrl")
    private String imageUrl;
    @SerializedName("FullFriendlyUrl")
    private String fullFriendlyUrl;
    @SerializedName("FriendlyUrl")
    private String friendlyUrl;


    public String getCallavexNextId() {
        return callavexNextId;
    }

    public void setCallavexNextId(String callavexNextId) {
        this.callavexNextId = callavexNextId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getFriendlyUrl() {
        return friendlyUrl;
    }

    public void setFriendlyUrl(String friendlyUrl) {
        this.friendlyUrl = friendlyUrl;
    }

    public String getFullFriendlyUrl() {
        return fullFriendlyUrl;
    }

    public void setFullFriendlyUrl(String fullFriendlyUrl) {
        this.fullFriendlyUrl = fullFriendlyUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the parsed attendee flag. The getter keeps the "is" prefix, while its setter is
     * named setAttendee.
     */
    public boolean isAttendee() {
        return isAttendee;
    }

    public void setAttendee(boolean attendee) {
        isAttendee = attendee;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    public String getLinkedIn() {
        return linkedIn;
    }

    public void setLinkedIn(String linkedIn) {
        this.linkedIn = linkedIn;
    }

    public String getMobileImageUrl() {
        return mobileImageUrl;
    }

    public void setMobileImageUrl(String mobileImageUrl) {
        this.mobileImageUrl = mobileImageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getSurName() {
        return surName;
    }

    public void setSurName(String surName) {
        this.surName = surName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * Used to get user full name taking into account case where either of them is empty.
     *
     * @return full name, else an empty string
     */
    public String getFullName() {
        // The name comes first and is followed by one space, so a name alone leaves a trailing
        // space: name "X" with surname null gives "X ".
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmptyOrNull(name)) {
            sb.append(name).append(" ");
        }

        // The surname is appended with no separator of its own. With the name absent and surname
        // "Y", the result is "Y". With both absent it is an empty string, never null.
        if (!StringUtils.isEmptyOrNull(surName)) {
            sb.append(surName);
        }

        return sb.toString();
    }

    /**
     * Used to get member headline taking into account case where either {@param jobtitle}
     * or {@param company} is empty but not both of them.
     *
     * @return full member headline, else null
     */
    public String getHeadline() {
        // The job title wins whenever it passes the check, even when a company is also set. The
        // company is only a fallback: job title "Engineer" with any company returns "Engineer".
        if (!StringUtils.isEmptyOrNull(jobtitle)) {
            return jobtitle;
        } else if (!StringUtils.isEmptyOrNull(company)) {
            return company;
        } else {
            // With both absent, the headline is null rather than empty, so callers must check for
            // null before displaying it.
            return null;
        }
    }
}
