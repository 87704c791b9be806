// Stand-in for Gson under its second shrunk name: fromJson / toJson of the served com.google.gson.Gson.
package com.a.a;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class k {

	private final Gson gson = new Gson();

	public <T> T a(String json, Type typeOfT) {
		try {
			return gson.fromJson(json, typeOfT);
		} catch (JsonParseException e) {
			throw new ab(e);
		}
	}

	public String a(Object src) {
		return gson.toJson(src);
	}
}
