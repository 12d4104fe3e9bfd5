/*
 * Gson target for a speaker-list reply: the Response array becomes a list of Speaker objects, and
 * the other top-level fields come from CommonParser.
 */
package gr.callavex.next.network.parser.speaker;

import com.google.gson.annotations.SerializedName;

import gr.callavex.next.network.parser.common.CommonParser;

import java.util.List;

public class SpeakerParser extends CommonParser {

    @SerializedName("Response")
    private List<Speaker> response;

    public List<Speaker> getResponse() {
        return response;
    }
}
