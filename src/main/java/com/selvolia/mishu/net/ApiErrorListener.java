package com.selvolia.mishu.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Error listener of an ApiClient call that gets the error as a VolleyDataError. */
public abstract class ApiErrorListener implements Response.ErrorListener {

	@Override
	public final void onErrorResponse(VolleyError error) {
		onErrorResponse(error instanceof VolleyDataError ? (VolleyDataError) error : new VolleyDataError(error));
	}

	public abstract void onErrorResponse(VolleyDataError error);
}
