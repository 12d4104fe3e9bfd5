package gr.callavex.next.common.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small persistent flags and ids, kept in one private SharedPreferences file.
 */
public class SharedPreferencesUtils {

    private static final String PREFERENCES_NAME = "callavex_next_preferences";
    private static final String KEY_HAS_SENT_WELCOME_REQUEST = "has_sent_welcome_request";
    private static final String KEY_AZURE_REGISTRATION_ID = "azure_registration_id";

    /**
     * True once the welcome request has been answered with success. False until then.
     */
    public static boolean hasSentWelcomeRequest(Context context) {
        return getPreferences(context).getBoolean(KEY_HAS_SENT_WELCOME_REQUEST, false);
    }

    public static void setHasSentWelcomeRequest(Context context, boolean hasSentWelcomeRequest) {
        getPreferences(context).edit().putBoolean(KEY_HAS_SENT_WELCOME_REQUEST, hasSentWelcomeRequest).apply();
    }

    /**
     * Stores the registration id that the backend got from Azure for this device.
     */
    public static void setAzureRegistrationId(Context context, String azureRegistrationId) {
        getPreferences(context).edit().putString(KEY_AZURE_REGISTRATION_ID, azureRegistrationId).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
