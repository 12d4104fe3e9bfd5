package gr.callavex.next.network;

import android.content.Context;
import android.core.logging.console.TapLogger;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;


/**
 * The app's one Volley request queue. Every request of the app goes through it.
 * <p>
 * It is also the one place where the server setting applies: the system property
 * {@code callavex.server} (fallback: the environment variable {@code CALLAVEX_SERVER}), a base
 * url like {@code http://127.0.0.1:8080}. When it is set, every request whose host ends in
 * {@code .example} or is {@code api.linkedin.com} goes to that base url instead, keeping its path
 * and query; the LED wall's socket.io server is then on the same host, on the next port. The
 * setting is read on every request.
 */
public class Volley {

    private static final String TAG = Volley.class.getSimpleName();

    public static final String SERVER_PROPERTY = "callavex.server";
    public static final String SERVER_ENVIRONMENT_VARIABLE = "CALLAVEX_SERVER";
    /** The LED wall's socket.io server when no server is set. Unreachable, as the real one. */
    public static final String DEFAULT_LED_WALL_URL = "http://leds.example";

    private static final String REWRITTEN_HOST_SUFFIX = ".example";
    private static final String LINKEDIN_API_HOST = "api.linkedin.com";

    private static Volley mInstance;

    private final Context mContext;
    private RequestQueue mRequestQueue;

    private Volley(Context context) {
        // Always the application context (see getInstance), so no activity is leaked.
        this.mContext = context;
    }

    /**
     * The shared instance, bound to the application context. A new application (as in tests)
     * gets a new queue; the old queue is stopped.
     */
    public static synchronized Volley getInstance(Context context) {
        Context applicationContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (mInstance == null || mInstance.mContext != applicationContext) {
            if (mInstance != null && mInstance.mRequestQueue != null) {
                mInstance.mRequestQueue.stop();
            }
            mInstance = new Volley(applicationContext);
        }
        return mInstance;
    }

    /**
     * The queue, made on first use. Its HurlStack sends each url through {@link #rewriteUrl}.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            HurlStack.UrlRewriter urlRewriter = new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return Volley.rewriteUrl(originalUrl);
                }
            };
            mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(mContext, new HurlStack(urlRewriter));
        }
        return mRequestQueue;
    }

    /**
     * Adds the request with the default tag.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    /**
     * Adds the request with the given tag (the default tag when empty), so that
     * {@link #cancelPendingRequests(Object)} can cancel it.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    /**
     * Cancels every queued or running request with this tag. Their listeners are not called.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null && tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * The server setting, without a trailing slash, or null when unset.
     */
    private static String getServerSetting() {
        String server = System.getProperty(SERVER_PROPERTY, System.getenv(SERVER_ENVIRONMENT_VARIABLE));
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /**
     * Points the url at the configured server when one is set and the url's host ends in
     * ".example" or is api.linkedin.com, keeping path and query:
     * {@code https://events.example/api/Next/memberexists?x=1} gives
     * {@code http://127.0.0.1:8080/api/Next/memberexists?x=1}. Any other url, or any url while
     * no server is set, comes back unchanged.
     */
    public static String rewriteUrl(String url) {
        String server = getServerSetting();
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (server == null || host == null || !(host.endsWith(REWRITTEN_HOST_SUFFIX) || host.equals(LINKEDIN_API_HOST))) {
            return url;
        }
        String authority = uri.getScheme() + "://" + uri.getEncodedAuthority();
        String rewritten = server + url.substring(authority.length());
        TapLogger.d(TAG + " -> " + url + " -> " + rewritten);
        return rewritten;
    }

    /**
     * The url of the LED wall's socket.io server: the configured server's scheme and host on the
     * next port (8080 gives 8081), or {@value #DEFAULT_LED_WALL_URL} when no server is set.
     */
    public static String ledWallUrl() {
        String server = getServerSetting();
        if (server == null) {
            return DEFAULT_LED_WALL_URL;
        }
        Uri uri = Uri.parse(server);
        return uri.getScheme() + "://" + uri.getHost() + ":" + (uri.getPort() + 1);
    }
}
