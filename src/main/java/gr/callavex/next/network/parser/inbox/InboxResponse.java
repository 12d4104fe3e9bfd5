package gr.callavex.next.network.parser.inbox;

import com.google.gson.annotations.SerializedName;

/**
 * One inbox message. Type 1 is shown with the food icon, any other with the keynote icon. The
 * date is in epoch milliseconds.
 */
public class InboxResponse {

    @SerializedName("InboxType")
    private int inboxType;

    @SerializedName("Title")
    private String title;

    @SerializedName("Content")
    private String content;

    /**
     * A missing "Date" key deserializes as 0.
     */
    @SerializedName("Date")
    private long date;

    public int getInboxType() {
        return inboxType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getDate() {
        return date;
    }
}
