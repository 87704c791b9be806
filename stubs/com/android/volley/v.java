// Stand-in for Volley's VolleyError under its shrunk name: the served com.android.volley.VolleyError.
package com.android.volley;

public class v extends VolleyError {

	public v(String message) {
		super(message);
	}

	public v(Throwable cause) {
		super(cause);
	}
}
