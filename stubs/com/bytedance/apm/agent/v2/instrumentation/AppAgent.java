// Stand-in for the Volcengine APMInsight agent's AppAgent: the hook its build plugin puts around
// Application lifecycle steps. The APM host can't be had; the hook takes the trace and does nothing.
package com.bytedance.apm.agent.v2.instrumentation;

public class AppAgent {
    public static void onTrace(String method, boolean isStart) {
    }
}
