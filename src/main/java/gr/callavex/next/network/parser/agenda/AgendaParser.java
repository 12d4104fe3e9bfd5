/*
 * Maps an agenda reply through Gson: a success flag, a list of AgendaResponse items under
 * "Response", and error text, each exposed read-only through a getter.
 */
package gr.callavex.next.network.parser.agenda;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AgendaParser {

    @SerializedName("Success")
    private boolean success;
    @SerializedName("Response")
    private List<AgendaResponse> response;
    @SerializedName("ErrorMessage")
    private String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    public List<AgendaResponse> getResponse() {
        return response;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
