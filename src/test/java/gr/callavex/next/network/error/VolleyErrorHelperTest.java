/*
 * Checks the message VolleyErrorHelper.getMessage gives for each kind of failed request, read from
 * the app's string resources through a Robolectric context. Timeouts, lost connections, bare
 * server errors and a null error each map to a fixed string, and a server error carrying a JSON
 * body may show the body's own "error" text instead.
 */
package gr.callavex.next.network.error;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

import gr.callavex.next.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The messages that every screen shows for a failed request. */
@RunWith(RobolectricTestRunner.class)
public class VolleyErrorHelperTest {

    /**
     * The Robolectric application, so the expected texts come from the same resources that
     * getMessage reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a ServerError whose NetworkResponse has the given status and body, with no headers
     * and no network time.
     */
    private static ServerError serverError(int status, String body) {
        return new ServerError(new NetworkResponse(status, body.getBytes(), false, 0, null));
    }

    @Test
    public void eachKindOfFailureGetsItsMessage() {
        assertEquals(context.getString(R.string.generic_server_down), VolleyErrorHelper.getMessage(new TimeoutError(), context));
        assertEquals(context.getString(R.string.no_internet), VolleyErrorHelper.getMessage(new NoConnectionError(), context));
        assertEquals(context.getString(R.string.generic_error), VolleyErrorHelper.getMessage(new ServerError(), context));
        assertEquals(context.getString(R.string.generic_error), VolleyErrorHelper.getMessage(null, context));
    }

    @Test
    public void theServersOwnMessageIsShownOnlyForClientErrors() {
        // A 404 whose body is JSON with an "error" field gives that field's text as the message.
        assertEquals("Unknown member", VolleyErrorHelper.getMessage(serverError(404, "{\"error\":\"Unknown member\"}"), context));
        // The same body under 500 is ignored and the server-down string is shown.
        assertEquals(context.getString(R.string.generic_server_down), VolleyErrorHelper.getMessage(serverError(500, "{\"error\":\"Unknown member\"}"), context));
        // A client status whose body is not JSON also falls back to the server-down string.
        assertEquals(context.getString(R.string.generic_server_down), VolleyErrorHelper.getMessage(serverError(422, "not json"), context));
    }
}
