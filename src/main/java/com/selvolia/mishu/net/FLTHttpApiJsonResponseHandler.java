package com.selvolia.mishu.net;

import com.android.volley.Response;

/** Listener of an ApiClient call whose reply is parsed into T and handed to handleResponse. */
public abstract class FLTHttpApiJsonResponseHandler<T> implements Response.Listener<T> {

	@Override
	public final void onResponse(T response) {
		handleResponse(response);
	}

	public abstract void handleResponse(T response);
}
