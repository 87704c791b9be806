// Stand-in for a JSON library's JsonParser (com.json.parser): reads JSON with the served Gson.
package com.json.parser;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonParser {

	private final Gson gson = new Gson();

	public <T> T fromJson(String json, Type typeOfT) {
		return gson.fromJson(json, typeOfT);
	}
}
