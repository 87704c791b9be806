// Stand-in for Volley's Request under its shrunk name: the served com.android.volley.Request.
package com.android.volley;

public abstract class n<T> extends Request<T> {

	public n(int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
	}
}
