package com.calrero.swift.util;

/**
 * CollectionUtils under the name some callers use.
 */
public class CollectionUtil extends CollectionUtils {
}
