package com.calrero.swift.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept for the life of the process under a key (e.g. device data fetched at start).
 */
public class KeyValueStore {

	private static final Map<String, Object> VALUES = new ConcurrentHashMap<String, Object>();

	/** A null value removes the key. */
	public static void put(String key, Object value) {
		if (value == null) {
			VALUES.remove(key);
		} else {
			VALUES.put(key, value);
		}
	}

	public static Object get(String key) {
		return VALUES.get(key);
	}
}
