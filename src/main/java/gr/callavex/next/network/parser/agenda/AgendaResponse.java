package gr.callavex.next.network.parser.agenda;

import com.google.gson.annotations.SerializedName;

/**
 * One agenda entry. Times are plain strings such as "09:00". The event type picks the row's icon:
 * 0 a talk (with the speaker's image), 1 lunch break, 2 date, 3 cocktail, 4 coffee.
 */
public class AgendaResponse {

    @SerializedName("Title")
    private String title;

    @SerializedName("TimeFrom")
    private String timeFrom;

    @SerializedName("TimeTo")
    private String timeTo;

    /**
     * A missing "EventType" key deserializes as 0.
     */
    @SerializedName("EventType")
    private int eventType;

    @SerializedName("SpeakerImage")
    private String speakerImage;

    public String getTitle() {
        return title;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public int getEventType() {
        return eventType;
    }

    public String getSpeakerImage() {
        return speakerImage;
    }
}
