package com.selvolia.mishu.util;

/**
 * The typed view finders of ViewFinder under the name some pages use.
 */
public class ViewUtil extends ViewFinder {
}
