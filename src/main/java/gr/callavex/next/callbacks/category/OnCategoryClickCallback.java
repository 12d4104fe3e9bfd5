package gr.callavex.next.callbacks.category;

/**
 * Hands a click on a drawer category to the activity.
 */
public interface OnCategoryClickCallback {

    /**
     * @param categoryId the position of the clicked category in the drawer list
     */
    void onCategoryClick(long categoryId);
}
