// Stand-in for the Volcengine APMInsight crash SDK's CrashType: which crashes a callback is registered for.
package com.apm.insight;

public enum CrashType {
    ALL, JAVA
}
