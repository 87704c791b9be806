package com.selvolia.mishu.util;

/**
 * The file places and bar heights of FilePaths under the name some pages use.
 */
public class ScreenMetrics extends FilePaths {
}
