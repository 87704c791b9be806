package com.calrero.swift.util;

import java.util.Collection;

/**
 * 集合判空。
 */
public class CollectionUtils {

	/** null or no elements. */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
