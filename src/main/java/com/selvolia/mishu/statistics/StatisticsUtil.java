package com.selvolia.mishu.statistics;

import com.selvolia.mishu.analytics.EventTracker;

/**
 * The trace events of EventTracker under the name some pages use.
 */
public class StatisticsUtil extends EventTracker {
}
