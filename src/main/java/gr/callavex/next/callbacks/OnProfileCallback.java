package gr.callavex.next.callbacks;

/**
 * Told by ProfileTable when a profile sync has been saved to the local database. Both methods
 * are called on the main thread.
 */
public interface OnProfileCallback {

    /**
     * The profile from the backend has been saved.
     */
    void onProfileSuccessSavedCallback();

    /**
     * The profile has been saved together with the data of a social network (Facebook or
     * LinkedIn).
     */
    void onProfileSuccessSavedWithSocialNetworkCallback();
}
