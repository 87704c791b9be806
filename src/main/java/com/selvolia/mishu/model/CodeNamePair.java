/*
 * Holds a code and its display name, built from a JSON object by from.
 */
package com.selvolia.mishu.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeNamePair {
	private static final String key_code = "code";
	private static final String key_name = "name";
	
	private String nameString;
	private String code;
	
	public String getNameString() {
		return nameString;
	}
	public void setNameString(String nameString) {
		this.nameString = nameString;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * Reads both keys with optString, so a missing code or name becomes an empty string rather
	 * than an exception.
	 */
	public static CodeNamePair from(JSONObject obj) throws JSONException{
		CodeNamePair codeNamePair = new CodeNamePair();
		codeNamePair.setCode(obj.optString(key_code));
		codeNamePair.setNameString(obj.optString(key_name));
		return codeNamePair;
	}
	
	@Override
	public String toString() {
		return "CodeNamePair [nameString=" + nameString + ", code=" + code
				+ "]";
	}
}
