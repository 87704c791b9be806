package com.calrero.swift.net.request.http;

import android.content.Context;

import com.calrero.swift.net.request.builder.RequestBuilder;

/** The request builder for a param type P and reply type R. */
public class HttpRequest<P, R> extends RequestBuilder<R> {

	public interface ResponseCallback<T> extends RequestBuilder.Callback<T> {
	}

	public interface ResponseListener<T> extends RequestBuilder.Callback<T> {
	}

	public HttpRequest(Context context) {
		super(context);
	}

	@Override
	public HttpRequest<P, R> setUrl(String url) {
		super.setUrl(url);
		return this;
	}

	@Override
	public HttpRequest<P, R> setParam(Object param) {
		super.setParam(param);
		return this;
	}

	@Override
	public HttpRequest<P, R> setCallback(Object callback, Class<?> resultClass) {
		super.setCallback(callback, resultClass);
		return this;
	}
}
