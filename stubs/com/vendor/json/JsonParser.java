// Stand-in for a JSON library's JsonParser (com.vendor.json): writes JSON with the served Gson.
package com.vendor.json;

import com.google.gson.Gson;

public class JsonParser {

	private final Gson gson = new Gson();

	public String toJson(Object src) {
		return gson.toJson(src);
	}
}
