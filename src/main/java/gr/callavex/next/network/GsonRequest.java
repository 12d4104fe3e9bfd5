package gr.callavex.next.network;

import android.core.logging.console.TapLogger;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley GET request that parses the response body with Gson into mClazz. The GET twin of
 * GsonPostRequest: any parameters go into the url.
 */
public class GsonRequest<T> extends Request<T> {

	private String TAG = GsonRequest.class.getSimpleName();
	private final Gson mGson;
	private final Class<T> mClazz;
	private final HashMap<String, String> headersRequestHashMap = new HashMap<String, String>();

	private final Response.Listener<T> mListener;

	public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.mClazz = clazz;
		this.mListener = listener;
		this.mGson = new Gson();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// This map is never filled, so no extra headers are sent.
		return headersRequestHashMap;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header. Volley falls back to ISO-8859-1 when
			// none is given.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			TapLogger.d("=============== RESPONSE =================");
			TapLogger.d(json);
			Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
			return Response.success(mGson.fromJson(json, mClazz), cacheEntry);
		} catch (UnsupportedEncodingException e) {
			// Encoding and JSON syntax errors go to the error listener. Other exceptions are not
			// caught here.
			return Response.error(new VolleyError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new VolleyError(e));
		}
	}
}
