package android.core.common.utils.common.string;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Null-safe string helpers: emptiness checks, query strings and text for views.
 */
public class StringUtils {

    private static final String UTF_8 = "UTF-8";

    /**
     * True for null and for "". A string of spaces is not empty.
     */
    public static boolean isEmptyOrNull(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Appends the params to the url as a query string, e.g. {@code url?k1=v1&k2=v2}. Keys and
     * values are URL-encoded as UTF-8 and a null value is sent empty. When the url already holds
     * a query, the params are joined to it with '&'. A null or empty map leaves the url as it is.
     * The order of the params is the map's iteration order.
     */
    public static String appendHttpParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(getContent(url));
        char separator = builder.indexOf("?") >= 0 ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getKey() == null) {
                continue;
            }
            builder.append(separator)
                    .append(encode(param.getKey()))
                    .append('=')
                    .append(encode(param.getValue()));
            separator = '&';
        }
        return builder.toString();
    }

    /**
     * The value itself, or "" for null, so it can go straight into a TextView.
     */
    public static String getContent(String value) {
        return value == null ? "" : value;
    }

    /**
     * Renders HTML markup (bold, links, line breaks...) into styled text for a TextView. Null gives
     * empty text.
     */
    @SuppressWarnings("deprecation")
    public static Spanned getHtmlContent(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(getContent(html), Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(getContent(html));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(getContent(value), UTF_8);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
