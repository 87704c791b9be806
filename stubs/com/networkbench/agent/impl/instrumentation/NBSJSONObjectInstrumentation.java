// Stand-in for the Tingyun APM SDK's JSONObject hook: passes through to new JSONObject(String).
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

	public static JSONObject init(String json) throws JSONException {
		return new JSONObject(json);
	}
}
