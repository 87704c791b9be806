package com.selvolia.mishu.util;

/**
 * Hands a value on at once ("force post"): here the outcome of a login that did not come through
 * (its reply code, or the screen when there is no reply). Nothing in the app takes such values
 * yet, so it is logged.
 */
public class FunctionProcessCenter {

	public static void executeForcePostValue(Object value) {
		Logger.log("FunctionProcessCenter", "executeForcePostValue " + value);
	}
}
