package com.selvolia.mishu.net;

import com.android.volley.VolleyError;

/** A failed API call as ApiErrorListener gets it: the Volley error, with the reply if there was one. */
public class VolleyDataError extends VolleyError {

	public VolleyDataError(VolleyError cause) {
		super(cause.networkResponse);
		initCause(cause);
	}

	@Override
	public String getMessage() {
		return getCause().getMessage();
	}
}
