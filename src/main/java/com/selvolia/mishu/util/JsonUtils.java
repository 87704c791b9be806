package com.selvolia.mishu.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * JSON arrays read into lists.
 */
public class JsonUtils {

	/** The JSON array text as a list of the type; text that is no JSON array gives null. */
	public static <T> ArrayList<T> parseList(String json, Class<T> type) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		Gson gson = new Gson();
		try {
			JsonElement root = new JsonParser().parse(json);
			if (!root.isJsonArray()) {
				return null;
			}
			JsonArray array = root.getAsJsonArray();
			ArrayList<T> list = new ArrayList<T>(array.size());
			for (JsonElement element : array) {
				list.add(gson.fromJson(element, type));
			}
			return list;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
