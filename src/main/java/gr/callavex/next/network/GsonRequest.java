/*
 * Volley GET request that decodes the body using the charset from its headers and logs it. It then
 * parses the body with Gson into the given class and passes it on together with the cache data
 * from the response headers. The main-thread delivery then hands the parsed object to the
 * listener.
 */
package gr.callavex.next.network;

import android.core.logging.console.TapLogger;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * Volley GET request that parses the response body with Gson into mClazz. The GET twin of
 * GsonPostRequest: any parameters go into the url.
 */
public class GsonRequest<T> extends Request<T> {

	private final Gson mGson;
	private final Class<T> mClazz;

	private final Response.Listener<T> mListener;

	public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.mClazz = clazz;
		this.mListener = listener;
		// Each request gets its own Gson instance, so requests share no parser state.
		this.mGson = new Gson();
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// If Content-Type names no charset, parseCharset falls back to Volley's default
			// charset.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			TapLogger.d("=============== RESPONSE =================");
			TapLogger.d(json);
			// The entry built from the response's cache headers lets the queue answer later
			// identical requests from its cache.
			Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
			return Response.success(mGson.fromJson(json, mClazz), cacheEntry);
		} catch (UnsupportedEncodingException e) {
			// Turning the failure into a VolleyError sends it to the error listener, and
			// deliverResponse is never called for it.
			return Response.error(new VolleyError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new VolleyError(e));
		}
	}
}
