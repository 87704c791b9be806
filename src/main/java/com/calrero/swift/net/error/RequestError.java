package com.calrero.swift.net.error;

/** A request that got no usable reply: no connection, timeout, HTTP error or a body that did not parse. */
public class RequestError extends Exception {

	public RequestError(String message, Throwable cause) {
		super(message, cause);
	}
}
