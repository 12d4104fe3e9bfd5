/*
 * Socket payload wrapping a list of integer selections; Gson writes it as JSON text, which
 * toJSONObject reparses into an org.json JSONObject.
 */
package gr.callavex.next.network.socket.fromClient;

import android.core.logging.console.TapLogger;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterSelections {

    @SerializedName("selections")
    private List<Integer> selections;

    public FilterSelections() {
    }

    public FilterSelections(List<Integer> selections) {
        this.selections = selections;
    }

    public List<Integer> getSelections() {
        return selections;
    }

    @Override
    public String toString() {
        // For selections [1, 3] this gives {"selections":[1,3]}; a default Gson leaves a null list
        // out, giving {}.
        return new Gson().toJson(this);
    }

    /*
     * @return FilterSelections data in json form to JSONObject
     */
    public JSONObject toJSONObject() {
        // Stays null if the Gson text fails to parse, so callers get null instead of an exception.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(toString());
        } catch (JSONException e) {
            TapLogger.e(e, e.getMessage());
        }
        return jsonObject;
    }
}
