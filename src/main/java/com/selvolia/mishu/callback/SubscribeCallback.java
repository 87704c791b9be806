package com.selvolia.mishu.callback;

/**
 * The answer of a request of the models. The models use the pairs success / failed,
 * onSuccess / onFailed and onSuccess / onFailure; a callback overrides the ones its model calls.
 */
public interface SubscribeCallback<T> {

	default void success(T result) {
	}

	default void failed() {
	}

	default void onSuccess(T result) {
	}

	default void onFailed() {
	}

	default void onFailure() {
	}
}
