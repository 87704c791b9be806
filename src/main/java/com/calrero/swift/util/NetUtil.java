package com.calrero.swift.util;

/** NetworkUtils under the name the splash screen uses. */
public class NetUtil extends NetworkUtils {
}
