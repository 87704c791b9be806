// Stand-in for the Volcengine APMInsight agent's ActivityAgent: the hook its build plugin puts around
// Activity lifecycle steps. The APM host can't be had; the hook takes the trace and does nothing.
package com.bytedance.apm.agent.v2.instrumentation;

public class ActivityAgent {
    public static void onTrace(String activityName, String method, boolean isStart) {
    }
}
