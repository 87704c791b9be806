package com.selvolia.mishu.net;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.account.AccountUtils;
import com.selvolia.mishu.model.ApplyWantData;
import com.selvolia.mishu.model.BaseJsonResult;
import com.selvolia.mishu.model.JobTitleListData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's plain API calls: a path under ApiConfig.baseUrl and a Map of form fields. The reply
 * body reaches the listener as the type the listener is declared for: String as it came,
 * JSONObject / JSONArray parsed, Void as null, a class with a static fromJson(JSONObject) read by it,
 * any other class parsed with Gson. Transport,
 * HTTP and parse failures reach the error listener.
 */
public class ApiClient {

	private static final int TIMEOUT_MS = 15000;

	public static <T> Request<String> request(String path, Map<String, ?> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		return send(Request.Method.POST, path, params, listener, errorListener);
	}

	public static <T> Request<String> request(String path, Map<String, ?> params, Response.Listener<T> listener,
			Response.Listener<VolleyError> errorListener) {
		return send(Request.Method.POST, path, params, listener, errorListener(errorListener));
	}

	public static <T> Request<String> post(String path, Map<String, ?> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		return send(Request.Method.POST, path, params, listener, errorListener);
	}

	/** The reply classes of the paths called with a SuccessListener; any other path: BaseJsonResult. */
	private static final Map<String, Class<? extends BaseJsonResult>> RESULT_TYPES = new HashMap<String, Class<? extends BaseJsonResult>>();

	static {
		RESULT_TYPES.put("/a/t/user/my-apply-want.json", ApplyWantData.class);
		RESULT_TYPES.put("/a/n/const/hunter-jobtitles.json", JobTitleListData.class);
	}

	/** The reply goes to the listener parsed as its path's result class; failures to errorListener. */
	public static Request<String> request(String path, Map<String, ?> params, final SuccessListener listener,
			final ErrorListener errorListener) {
		Class<? extends BaseJsonResult> type = RESULT_TYPES.containsKey(path) ? RESULT_TYPES.get(path) : BaseJsonResult.class;
		return send(Request.Method.POST, path, params, type, new Response.Listener<BaseJsonResult>() {
			@Override
			public void onResponse(BaseJsonResult result) {
				listener.onResponse(result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				errorListener.onError(error);
			}
		});
	}

	/** The fields go in the query string. */
	public static <T> Request<String> get(String path, Map<String, ?> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		String query = buildParams(params);
		return send(Request.Method.GET, query.length() == 0 ? path : path + (path.contains("?") ? "&" : "?") + query,
				null, listener, errorListener);
	}

	/** The fields as a URL query: k1=v1&k2=v2, UTF-8 encoded. */
	public static String buildParams(Map<String, ?> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : RequestBuilder.formFields(params).entrySet()) {
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** The account name the user logged in with. */
	public static String getUserLogin(Context context) {
		return AccountUtils.getUserLogin(context);
	}

	private static Response.ErrorListener errorListener(final Response.Listener<VolleyError> listener) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onResponse(error);
			}
		};
	}

	private static <T> Request<String> send(int method, String path, Map<String, ?> params, final Response.Listener<T> listener,
			final Response.ErrorListener errorListener) {
		return send(method, path, params, RequestBuilder.typeArgument(listener, JSONObject.class), listener, errorListener);
	}

	private static <T> Request<String> send(int method, String path, Map<String, ?> params, final Type type,
			final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
		// a path of null (a page asking for a kind it has no path for) goes out as "null", as the
		// URL it is appended to would have it
		String url = path != null && (path.startsWith("http://") || path.startsWith("https://")) ? path : ApiConfig.baseUrl + path;
		RequestBuilder.FormRequest request = new RequestBuilder.FormRequest(method, url,
				params == null ? null : RequestBuilder.formFields(params), null, TIMEOUT_MS,
				new Response.Listener<String>() {
					@Override
					@SuppressWarnings("unchecked")
					public void onResponse(String body) {
						T value;
						try {
							value = (T) convert(body, type);
						} catch (Exception e) {
							if (errorListener != null) {
								errorListener.onErrorResponse(new ParseError(e));
							}
							return;
						}
						if (listener != null) {
							listener.onResponse(value);
						}
					}
				}, errorListener);
		RequestBuilder.queue(LPApplication.getInstance()).add(request);
		return request;
	}

	private static Object convert(String body, Type type) throws Exception {
		if (type == String.class) {
			return body;
		}
		if (type == JSONObject.class) {
			return new JSONObject(body);
		}
		if (type == JSONArray.class) {
			return new JSONArray(body);
		}
		if (type == Void.class) {
			return null;
		}
		// a class that reads itself from the reply, as UserCard.fromJson does from its "data"
		if (type instanceof Class) {
			try {
				return ((Class<?>) type).getMethod("fromJson", JSONObject.class).invoke(null, new JSONObject(body));
			} catch (NoSuchMethodException e) {
				// parsed with Gson below
			}
		}
		return RequestBuilder.parse(body, type);
	}
}
