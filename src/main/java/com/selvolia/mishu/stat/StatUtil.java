package com.selvolia.mishu.stat;

import com.selvolia.mishu.analytics.EventTracker;

/**
 * The trace events of EventTracker under the name some pages use.
 */
public class StatUtil extends EventTracker {
}
