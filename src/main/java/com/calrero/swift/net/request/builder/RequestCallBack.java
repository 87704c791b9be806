package com.calrero.swift.net.request.builder;

/** Gets the parsed reply and the body it was parsed from. */
public interface RequestCallBack<T> {
	void onSuccess(T response, String result);
}
