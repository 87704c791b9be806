package com.calrero.swift.net.request.builder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.calrero.swift.core.api.base.Required;
import com.calrero.swift.http.request.builder.Response;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.param.ParamField;
import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.network.http.request.RequestListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds one API request: a form POST of the param's {@link ParamField} fields (or of a Map) to the
 * url, with the caller's headers and the cookies the server set before. The reply body is parsed
 * with Gson into the callback's class and handed to the callback on the main thread; a failed
 * request gives the callback a {@link RequestError}. The request goes out once the calling code
 * has finished the chain (execute / start / send / submit / request), so setters after
 * {@code execute(callback, class)} still apply.
 */
public class RequestBuilder<R> {

	public interface Callback<T> extends Response.Listener<T> {
		void onErrorResponse(RequestError error);
	}

	public interface ResponseCallback<T> extends Callback<T> {
	}

	public interface Listener<T> extends Callback<T> {
	}

	public interface DataCallback<T> {
		void process(T data);
	}

	public interface ErrorListener {
		void onError();
	}

	private static final int DEFAULT_TIMEOUT_MS = 10000;
	private static final Gson GSON = new Gson();
	private static RequestQueue queue;
	private static SharedPreferences cookies;
	private static Handler mainHandler;

	private Context context;
	private String url;
	private Object param;
	private Map<String, String> headers;
	private int timeoutMs = DEFAULT_TIMEOUT_MS;
	private boolean showLoading;
	private boolean cancelable = true;
	private boolean cacheable;
	private boolean silent;
	private Object tag;
	private Activity boundActivity;
	private Object callback;
	private Type resultType;
	private final List<Object> observers = new ArrayList<Object>();
	private boolean sendPending;

	public RequestBuilder(Context context) {
		this.context = context;
	}

	public RequestBuilder<R> url(String url) {
		this.url = url;
		return this;
	}

	public RequestBuilder<R> setUrl(String url) {
		return url(url);
	}

	/** A {@link com.calrero.swift.net.request.param.BaseParam} or a Map of form fields. */
	public RequestBuilder<R> param(Object param) {
		this.param = param;
		return this;
	}

	public RequestBuilder<R> params(Object param) {
		return param(param);
	}

	public RequestBuilder<R> setParam(Object param) {
		return param(param);
	}

	public RequestBuilder<R> body(Object param) {
		return param(param);
	}

	public RequestBuilder<R> headers(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}

	public RequestBuilder<R> timeout(int timeoutMs) {
		this.timeoutMs = timeoutMs;
		return this;
	}

	public RequestBuilder<R> setTimeout(int timeoutMs) {
		return timeout(timeoutMs);
	}

	/** A loading dialog over the activity while the request runs. */
	public RequestBuilder<R> showLoading(boolean showLoading) {
		this.showLoading = showLoading;
		return this;
	}

	public RequestBuilder<R> setShowLoading(boolean showLoading) {
		return showLoading(showLoading);
	}

	/** Whether the loading dialog can be cancelled; cancelling it drops the request. */
	public RequestBuilder<R> cancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public RequestBuilder<R> setCancelable(boolean cancelable) {
		return cancelable(cancelable);
	}

	public RequestBuilder<R> cacheable(boolean cacheable) {
		this.cacheable = cacheable;
		return this;
	}

	public RequestBuilder<R> setCacheable(boolean cacheable) {
		return cacheable(cacheable);
	}

	/** A silent request shows no loading dialog. */
	public RequestBuilder<R> silent(boolean silent) {
		this.silent = silent;
		return this;
	}

	public RequestBuilder<R> setSilent(boolean silent) {
		return silent(silent);
	}

	public RequestBuilder<R> tag(Object tag) {
		this.tag = tag;
		return this;
	}

	public RequestBuilder<R> setTag(Object tag) {
		return tag(tag);
	}

	public RequestBuilder<R> context(Context context) {
		this.context = context;
		return this;
	}

	/** Replies are dropped once the activity (or the view's activity) is finishing. */
	public RequestBuilder<R> attach(Object owner) {
		Object o = owner instanceof View ? ((View) owner).getContext() : owner;
		if (o instanceof Activity) {
			boundActivity = (Activity) o;
			context = boundActivity;
		}
		return this;
	}

	public RequestBuilder<R> bind(Object owner) {
		return attach(owner);
	}

	public RequestBuilder<R> bindActivity(Object owner) {
		return attach(owner);
	}

	/** An activity or view binds the request, a param is sent, anything else also gets the reply. */
	public RequestBuilder<R> with(Object o) {
		if (o instanceof Context || o instanceof View) {
			return attach(o);
		}
		if (o instanceof com.calrero.swift.net.request.param.BaseParam) {
			return param(o);
		}
		observers.add(o);
		return this;
	}

	public RequestBuilder<R> listener(Object observer) {
		observers.add(observer);
		return this;
	}

	public RequestBuilder<R> errorListener(Object observer) {
		return listener(observer);
	}

	public RequestBuilder<R> error(Object observer) {
		return listener(observer);
	}

	public RequestBuilder<R> onFailure(Object observer) {
		return listener(observer);
	}

	/** The reply is parsed into resultClass and handed to callback. */
	public RequestBuilder<R> callback(Object callback, Class<?> resultClass) {
		this.callback = callback;
		this.resultType = resultClass;
		return this;
	}

	/** The reply is parsed into the type the callback is declared for. */
	public RequestBuilder<R> callback(Object callback) {
		return callback(callback, null);
	}

	public RequestBuilder<R> setCallback(Object callback, Class<?> resultClass) {
		return callback(callback, resultClass);
	}

	public RequestBuilder<R> listener(Object callback, Class<?> resultClass) {
		return callback(callback, resultClass);
	}

	public RequestBuilder<R> setListener(Object callback, Class<?> resultClass) {
		return callback(callback, resultClass);
	}

	public RequestBuilder<R> onSuccess(Object callback, Class<?> resultClass) {
		return callback(callback, resultClass);
	}

	public RequestBuilder<R> execute() {
		if (!sendPending) {
			sendPending = true;
			mainHandler().post(new Runnable() {
				@Override
				public void run() {
					sendPending = false;
					sendNow();
				}
			});
		}
		return this;
	}

	public RequestBuilder<R> execute(Object callback, Class<?> resultClass) {
		return callback(callback, resultClass).execute();
	}

	public RequestBuilder<R> execute(Object callback) {
		return callback(callback).execute();
	}

	public RequestBuilder<R> start() {
		return execute();
	}

	public RequestBuilder<R> send() {
		return execute();
	}

	public RequestBuilder<R> send(Object callback, Class<?> resultClass) {
		return execute(callback, resultClass);
	}

	public RequestBuilder<R> submit() {
		return execute();
	}

	public RequestBuilder<R> submit(Object callback, Class<?> resultClass) {
		return execute(callback, resultClass);
	}

	public RequestBuilder<R> request() {
		return execute();
	}

	public RequestBuilder<R> request(Object callback, Class<?> resultClass) {
		return execute(callback, resultClass);
	}

	private void sendNow() {
		final Object cb = callback;
		final Type type = resultType != null ? resultType : typeArgument(cb, ApiResponse.class);
		final List<Object> watchers = new ArrayList<Object>(observers);
		final ProgressDialog dialog = showLoading && !silent && context instanceof Activity
				&& !((Activity) context).isFinishing() ? new ProgressDialog(context) : null;
		final FormRequest request = new FormRequest(Request.Method.POST, url, formFields(param), headers, timeoutMs,
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String body) {
						dismiss(dialog);
						Object result;
						try {
							result = parse(body, type);
						} catch (RuntimeException e) {
							fail(cb, watchers, new RequestError("bad reply from " + url, e));
							return;
						}
						if (isLive()) {
							deliver(cb, result, body);
							for (Object w : watchers) {
								deliver(w, result, body);
							}
						}
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss(dialog);
						fail(cb, watchers, new RequestError(message(error), error));
					}
				});
		request.setTag(tag);
		request.setShouldCache(cacheable);
		if (dialog != null) {
			dialog.setCancelable(cancelable);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					request.cancel();
				}
			});
			dialog.show();
		}
		queue(context).add(request);
	}

	private boolean isLive() {
		return boundActivity == null || !boundActivity.isFinishing();
	}

	private void fail(Object cb, List<Object> watchers, RequestError error) {
		if (!isLive()) {
			return;
		}
		failTo(cb, error);
		for (Object w : watchers) {
			failTo(w, error);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void deliver(Object target, Object result, String body) {
		if (target instanceof Response.Listener) {
			((Response.Listener) target).onResponse(result);
		} else if (target instanceof com.android.volley.Response.Listener) {
			((com.android.volley.Response.Listener) target).onResponse(result);
		} else if (target instanceof DataCallback) {
			((DataCallback) target).process(result);
		} else if (target instanceof RequestListener) {
			((RequestListener) target).onSuccess(result);
		} else if (target instanceof RequestCallBack) {
			((RequestCallBack) target).onSuccess(result, body);
		}
	}

	private static void failTo(Object target, RequestError error) {
		if (target instanceof Callback) {
			((Callback<?>) target).onErrorResponse(error);
		} else if (target instanceof RequestListener) {
			((RequestListener) target).onFail();
		} else if (target instanceof ErrorListener) {
			((ErrorListener) target).onError();
		}
	}

	private static void dismiss(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static String message(VolleyError error) {
		if (error.networkResponse != null) {
			return "HTTP " + error.networkResponse.statusCode;
		}
		return error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
	}

	/** The body as the given type: a String stays a String, anything else goes through Gson. */
	public static Object parse(String body, Type type) {
		if (type == String.class) {
			return body;
		}
		Object result = GSON.fromJson(body, type);
		if (result == null) {
			throw new IllegalStateException("empty reply");
		}
		checkRequired(result);
		return result;
	}

	private static void checkRequired(Object o) {
		for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getAnnotation(Required.class) == null) {
					continue;
				}
				f.setAccessible(true);
				Object value;
				try {
					value = f.get(o);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (value == null) {
					throw new IllegalStateException("missing " + f.getName());
				}
				checkRequired(value);
			}
		}
	}

	/**
	 * The first type argument a callback's class gives one of its generic supertypes, or fallback
	 * when it gives none.
	 */
	public static Type typeArgument(Object callback, Type fallback) {
		for (Class<?> c = callback == null ? null : callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			List<Type> supers = new ArrayList<Type>();
			for (Type t : c.getGenericInterfaces()) {
				supers.add(t);
			}
			supers.add(c.getGenericSuperclass());
			for (Type t : supers) {
				if (t instanceof ParameterizedType) {
					Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
					if (arg instanceof Class || arg instanceof ParameterizedType) {
						return arg;
					}
				}
			}
		}
		return fallback;
	}

	/** The form fields of a param: its ParamField fields (a null field is left out) or a Map's entries. */
	public static Map<String, String> formFields(Object param) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (param instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) param).entrySet()) {
				if (e.getValue() != null) {
					fields.put(String.valueOf(e.getKey()), text(e.getValue()));
				}
			}
			return fields;
		}
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = param == null ? null : param.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			chain.add(0, c);
		}
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || !isParamField(f)) {
					continue;
				}
				f.setAccessible(true);
				try {
					Object value = f.get(param);
					if (value != null) {
						fields.put(f.getName(), text(value));
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return fields;
	}

	private static boolean isParamField(Field f) {
		for (Annotation a : f.getAnnotations()) {
			if (a instanceof ParamField || a.annotationType().isAnnotationPresent(ParamField.class)) {
				return true;
			}
		}
		return false;
	}

	private static String text(Object value) {
		if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
				|| value instanceof Character || value instanceof Enum) {
			return String.valueOf(value);
		}
		return GSON.toJson(value);
	}

	static Handler mainHandler() {
		synchronized (RequestBuilder.class) {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
			return mainHandler;
		}
	}

	/**
	 * The one request queue of the app, made on the first request: a disk cache for cacheable
	 * requests and the cookie store live in the application's files.
	 */
	public static synchronized RequestQueue queue(Context context) {
		if (queue == null) {
			Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			cookies = app.getSharedPreferences("swift_cookies", Context.MODE_PRIVATE);
			queue = new RequestQueue(new DiskBasedCache(new File(app.getCacheDir(), "swift_http")),
					new BasicNetwork(new HurlStack()));
			queue.start();
		}
		return queue;
	}

	/** The queue made by an earlier request, or null before the first one. */
	public static synchronized RequestQueue queue() {
		return queue;
	}

	/**
	 * A form request whose reply is the body text. It sends the cookies the host set before
	 * (kept across restarts) and keeps the ones each reply sets.
	 */
	public static class FormRequest extends Request<String> {
		private final Map<String, String> params;
		private final Map<String, String> headers;
		private final com.android.volley.Response.Listener<String> listener;

		public FormRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
				int timeoutMs, com.android.volley.Response.Listener<String> listener,
				com.android.volley.Response.ErrorListener errorListener) {
			super(method, url, errorListener);
			this.params = params;
			this.headers = headers;
			this.listener = listener;
			setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
		}

		@Override
		protected Map<String, String> getParams() {
			return params;
		}

		@Override
		public String getCacheKey() {
			StringBuilder sb = new StringBuilder(super.getCacheKey());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					sb.append('\n').append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
				}
			}
			return sb.toString();
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			Map<String, String> all = new HashMap<String, String>();
			String stored = cookies == null ? null : cookies.getString(host(), null);
			if (stored != null && stored.length() > 0) {
				all.put("Cookie", stored);
			}
			if (headers != null) {
				all.putAll(headers);
			}
			return all;
		}

		@Override
		protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
			keepCookies(response.allHeaders);
			String body;
			try {
				body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				body = new String(response.data);
			}
			return com.android.volley.Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(String response) {
			listener.onResponse(response);
		}

		private String host() {
			return String.valueOf(Uri.parse(getUrl()).getAuthority());
		}

		private void keepCookies(List<Header> replyHeaders) {
			if (replyHeaders == null || cookies == null) {
				return;
			}
			Map<String, String> jar = new LinkedHashMap<String, String>();
			String stored = cookies.getString(host(), "");
			for (String pair : stored.split("; ")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					jar.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			boolean changed = false;
			for (Header h : replyHeaders) {
				if (!"Set-Cookie".equalsIgnoreCase(h.getName())) {
					continue;
				}
				for (HttpCookie c : HttpCookie.parse(h.getValue())) {
					if (c.getMaxAge() == 0 || c.getValue().length() == 0) {
						jar.remove(c.getName());
					} else {
						jar.put(c.getName(), c.getValue());
					}
					changed = true;
				}
			}
			if (changed) {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> e : jar.entrySet()) {
					sb.append(sb.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
				}
				cookies.edit().putString(host(), sb.toString()).commit();
			}
		}
	}
}
