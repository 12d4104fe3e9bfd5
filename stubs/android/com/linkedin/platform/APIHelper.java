/*
 * Stand-in for the LinkedIn Android SDK (com.linkedin.platform), which was never published to a
 * registry: calls of the LinkedIn REST API. getRequest makes a real HTTP GET (HttpURLConnection)
 * on a background thread and reports on the main thread: a 2xx answer to onApiSuccess, anything
 * else to onApiError. When the server setting is given (system property "callavex.server", else
 * environment variable CALLAVEX_SERVER, a base URL such as http://127.0.0.1:8080), a URL on
 * api.linkedin.com or on a host ending in ".example" is sent to that base URL instead, keeping
 * its path and query. Repeated slashes in the path are collapsed ("//v1/people" -> "/v1/people").
 */
package com.linkedin.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class APIHelper {

    public static final String SERVER_PROPERTY = "callavex.server";
    public static final String SERVER_ENV = "CALLAVEX_SERVER";

    private static final int TIMEOUT_MILLIS = 30000;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static APIHelper sInstance;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "linkedin-api");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private APIHelper() {
    }

    public static synchronized APIHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new APIHelper();
        }
        return sInstance;
    }

    /**
     * GETs the URL (pointed at the configured server, see the class comment) and reports the
     * outcome to the listener on the main thread.
     */
    public void getRequest(Context context, String url, final ApiListener apiListener) {
        final String target = rewriteUrl(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Object outcome = fetch(target);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apiListener == null) {
                            return;
                        }
                        if (outcome instanceof ApiResponse) {
                            apiListener.onApiSuccess((ApiResponse) outcome);
                        } else {
                            apiListener.onApiError((LIApiError) outcome);
                        }
                    }
                });
            }
        });
    }

    /**
     * An ApiResponse for a 2xx answer, else an LIApiError.
     */
    private static Object fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("x-li-format", "json");
            int status = connection.getResponseCode();
            InputStream stream = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = stream != null ? readFully(stream) : "";
            if (status >= 200 && status < 300) {
                return new ApiResponse(status, body);
            }
            return new LIApiError("HTTP " + status + " from " + url + (body.isEmpty() ? "" : ": " + body), status, null);
        } catch (IOException | RuntimeException e) {
            return new LIApiError("Request to " + url + " failed: " + e, -1, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readFully(InputStream stream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), UTF_8);
        } finally {
            stream.close();
        }
    }

    /**
     * Applies the server setting and collapses repeated slashes in the path.
     */
    static String rewriteUrl(String url) {
        if (url == null) {
            throw new IllegalArgumentException("url is null");
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int authorityStart = schemeEnd + 3;
        int authorityEnd = url.length();
        for (int i = authorityStart; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                authorityEnd = i;
                break;
            }
        }
        String prefix = url.substring(0, authorityEnd);
        String rest = url.substring(authorityEnd);
        int queryStart = indexOfAny(rest, '?', '#');
        String path = queryStart < 0 ? rest : rest.substring(0, queryStart);
        String tail = queryStart < 0 ? "" : rest.substring(queryStart);
        path = path.replaceAll("/{2,}", "/");

        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            server = System.getenv(SERVER_ENV);
        }
        if (server != null && !server.trim().isEmpty()) {
            String authority = url.substring(authorityStart, authorityEnd);
            int at = authority.lastIndexOf('@');
            String host = at >= 0 ? authority.substring(at + 1) : authority;
            int colon = host.lastIndexOf(':');
            if (colon >= 0 && !host.endsWith("]")) {
                host = host.substring(0, colon);
            }
            host = host.toLowerCase(Locale.US);
            if (host.equals("api.linkedin.com") || host.endsWith(".example")) {
                String base = server.trim();
                while (base.endsWith("/")) {
                    base = base.substring(0, base.length() - 1);
                }
                prefix = base;
            }
        }
        if (path.isEmpty() && !tail.isEmpty()) {
            path = "/";
        }
        return prefix + path + tail;
    }

    private static int indexOfAny(String s, char a, char b) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == a || c == b) {
                return i;
            }
        }
        return -1;
    }
}
