// Stand-in for the Volcengine APMInsight SDK's ApmInsight: keeps the application and the start config it was given.
package com.bytedance.apm.insight;

import android.app.Application;

public class ApmInsight {
    private static final ApmInsight INSTANCE = new ApmInsight();

    private Application application;
    private ApmInsightInitConfig config;

    public static ApmInsight getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        this.application = application;
    }

    /** Monitoring starts with the last config given; a start before init is kept as well. */
    public synchronized void start(ApmInsightInitConfig config) {
        this.config = config;
    }

    public synchronized Application getApplication() {
        return application;
    }

    /** The config of the last start, or null before any start. */
    public synchronized ApmInsightInitConfig getStartedConfig() {
        return config;
    }
}
