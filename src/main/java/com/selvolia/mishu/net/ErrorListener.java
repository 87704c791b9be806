package com.selvolia.mishu.net;

/** Gets the failure of an ApiClient call. */
public interface ErrorListener {
	void onError(Exception error);
}
