package com.selvolia.mishu.util;

/**
 * The app's log (Logger) under the name some pages use.
 */
public class LogUtil extends Logger {
}
