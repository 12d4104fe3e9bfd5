package android.core.common.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting helpers.
 */
public class DateUtils {

    /**
     * Formats epoch milliseconds with a SimpleDateFormat pattern (e.g. "yyyy-MM-dd HH:mm"), in the
     * device's default time zone and locale.
     */
    public static String format(long timeInMillis, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return dateFormat.format(new Date(timeInMillis));
    }
}
