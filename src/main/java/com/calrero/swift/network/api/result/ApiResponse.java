package com.calrero.swift.network.api.result;

import com.google.gson.JsonElement;

/**
 * Envelope of every API reply: {"status":0,"code":"0","msg":"",...}. status 0 is success; otherwise
 * code carries the server's error code and msg / errorDesc its text. Subclasses add their payload
 * (usually "data"); untyped readers get it as "content".
 */
public class ApiResponse {
	public int status;
	public String code;
	public String msg;
	public String errorDesc;
	public JsonElement content;

	public int getStatus() {
		return status;
	}

	public boolean isError() {
		return status != 0;
	}

	public Object getApiData() {
		return content;
	}
}
