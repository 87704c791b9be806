// Stand-in for the Volcengine APMInsight crash SDK's ICrashCallback: told of each crash caught.
package com.apm.insight;

public interface ICrashCallback {
    void onCrash(CrashType crashType, String stack, Thread thread);
}
