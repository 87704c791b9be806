// Stand-in for a JSON library's JsonSerializer (com.jsonlib.core): writes JSON with the served Gson.
package com.jsonlib.core;

import com.google.gson.Gson;

public class JsonSerializer {

	private final Gson gson = new Gson();

	public String toJson(Object src) {
		return gson.toJson(src);
	}
}
