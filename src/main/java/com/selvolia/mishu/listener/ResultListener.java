package com.selvolia.mishu.listener;

/**
 * The answer of a model's request.
 */
public interface ResultListener<T> {
	void onSuccess(T result);

	void onFailed();
}
