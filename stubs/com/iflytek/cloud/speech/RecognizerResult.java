// Stand-in for the iFlytek MSC SDK's RecognizerResult: dictation words as JSON ({"ws":[{"cw":[{"w":..}]}]}).
package com.iflytek.cloud.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerResult {

	private String resultString;
	private boolean last;

	public RecognizerResult(String resultString, boolean last) {
		this.resultString = resultString;
		this.last = last;
	}

	/** The JSON form of text heard as one word. */
	static RecognizerResult ofWords(String words, boolean last) {
		try {
			JSONObject w = new JSONObject().put("w", words);
			JSONObject cw = new JSONObject().put("cw", new JSONArray().put(w));
			return new RecognizerResult(new JSONObject().put("ws", new JSONArray().put(cw)).toString(), last);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getResultString() {
		return resultString;
	}

	public boolean isLast() {
		return last;
	}

	/** Adds the words of a later result after these; the joined result is last when that one is. */
	public void append(RecognizerResult next) {
		try {
			JSONObject mine = new JSONObject(resultString);
			JSONArray words = mine.optJSONArray("ws");
			if (words == null) {
				words = new JSONArray();
				mine.put("ws", words);
			}
			JSONArray more = new JSONObject(next.resultString).optJSONArray("ws");
			for (int i = 0; more != null && i < more.length(); i++) {
				words.put(more.get(i));
			}
			resultString = mine.toString();
		} catch (JSONException e) {
			resultString = resultString + next.resultString;
		}
		last = next.last;
	}
}
