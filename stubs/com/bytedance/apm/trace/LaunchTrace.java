// Stand-in for the Volcengine APMInsight SDK's LaunchTrace: times the launch spans and records the reported launch trace.
package com.bytedance.apm.trace;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

public class LaunchTrace {
    private static boolean customLaunchEnd;
    private static final Map<String, Long> openSpans = new LinkedHashMap<>();
    private static final Map<String, Long> endedSpans = new LinkedHashMap<>();
    private static Map<String, Long> reportedSpans;

    /** true: the app itself says when the launch ends (reportLaunchEnd) instead of the first frame. */
    public static synchronized void customLaunchEnd(boolean custom) {
        customLaunchEnd = custom;
    }

    public static synchronized void startSpan(String name) {
        openSpans.put(name, SystemClock.uptimeMillis());
    }

    /** Ends a started span and keeps its duration in ms; a span never started is ignored. */
    public static synchronized void endSpan(String name) {
        Long start = openSpans.remove(name);
        if (start != null) {
            endedSpans.put(name, SystemClock.uptimeMillis() - start);
        }
    }

    /** Finishes the launch trace with the spans ended so far; only the first report counts. */
    public static synchronized void reportLaunchEnd() {
        if (reportedSpans == null) {
            reportedSpans = new LinkedHashMap<>(endedSpans);
        }
    }

    /** Test-facing: forgets the spans and the reported trace, as at a new launch. */
    public static synchronized void reset() {
        customLaunchEnd = false;
        openSpans.clear();
        endedSpans.clear();
        reportedSpans = null;
    }

    public static synchronized boolean isCustomLaunchEnd() {
        return customLaunchEnd;
    }

    public static synchronized Map<String, Long> getOpenSpans() {
        return new LinkedHashMap<>(openSpans);
    }

    public static synchronized Map<String, Long> getEndedSpans() {
        return new LinkedHashMap<>(endedSpans);
    }

    /** Span name to duration of the reported launch trace, or null before reportLaunchEnd. */
    public static synchronized Map<String, Long> getReportedSpans() {
        return reportedSpans == null ? null : new LinkedHashMap<>(reportedSpans);
    }
}
