package com.selvolia.mishu.model;

/**
 * Told on the main thread how a background save ended: the saved record as JSON, or the error.
 */
public interface OnSaveListener {
	void onSuccuess(String resultJson);

	void onFailture(String error);
}
