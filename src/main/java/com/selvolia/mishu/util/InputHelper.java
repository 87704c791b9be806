package com.selvolia.mishu.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text of the speech input.
 */
public class InputHelper {

	/**
	 * The words of a dictation result of the speech SDK, {"ws":[{"cw":[{"w":"..."}]}, ...]}: the
	 * first candidate of each word, joined; "" for text that is no such result.
	 */
	public static String parseRecognizerResult(String json) {
		StringBuilder sb = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				if (candidates.length() > 0) {
					sb.append(candidates.getJSONObject(0).optString("w"));
				}
			}
		} catch (JSONException e) {
			return "";
		}
		return sb.toString();
	}
}
