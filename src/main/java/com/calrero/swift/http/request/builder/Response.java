package com.calrero.swift.http.request.builder;

/** Reply callbacks of the request builders. */
public class Response {

	public interface Listener<T> {
		void onResponse(T response);
	}
}
