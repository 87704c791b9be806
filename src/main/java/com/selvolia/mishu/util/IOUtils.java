package com.selvolia.mishu.util;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The JSON array reading of JsonUtils under the name some pages use.
 */
public class IOUtils extends JsonUtils {

	/** The JSON array as a list of the type. */
	public static <T> ArrayList<T> parseList(JSONArray json, Class<T> type) {
		return parseList(json.toString(), type);
	}
}
