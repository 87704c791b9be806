package com.selvolia.mishu.util;

/**
 * The page transitions of ActivityUtils under the name some pages use.
 */
public class ActivityTransitionUtil extends ActivityUtils {
}
