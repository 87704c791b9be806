package com.calrero.swift.network.http.request;

/** Untyped reply callback: the parsed reply, or onFail when there is none. */
public interface RequestListener {
	void onSuccess(Object result);

	void onFail();
}
