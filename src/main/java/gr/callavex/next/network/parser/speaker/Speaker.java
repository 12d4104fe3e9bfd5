/*
 * One speaker entry as Gson reads it from a speaker-list reply, with read-only getters for name,
 * job, company, image, social links, topic, presentation link and ordering.
 */
package gr.callavex.next.network.parser.speaker;

import com.google.gson.annotations.SerializedName;

public class Speaker {

    /**
     * Key casing is mixed (Name, jobTitle, CompanyName) and Gson matches keys exactly, so each
     * annotation must copy the server's spelling.
     */
    @SerializedName("Name")
    private String name;

    @SerializedName("jobTitle")
    private String jobTitle;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("SpeakerImage")
    private String speakerImage;

    @SerializedName("speakerLinkedin")
    private String speakerLinkedin;

    @SerializedName("speakerFacebook")
    private String speakerFacebook;

    /**
     * A primitive long, so a reply without an ordering key leaves it at 0 rather than null.
     */
    @SerializedName("ordering")
    private long ordering;

    @SerializedName("PresentationLink")
    private String presentationLink;

    @SerializedName("topic")
    private String topic;

    public String getName() {
        return name;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getSpeakerImage() {
        return speakerImage;
    }

    public String getTopic() {
        return topic;
    }

    public String getSpeakerFacebook() {
        return speakerFacebook;
    }

    public String getSpeakerLinkedin() {
        return speakerLinkedin;
    }

    public String getPresentationLink() {
        return presentationLink;
    }

    public long getOrdering() {
        return ordering;
    }
}
