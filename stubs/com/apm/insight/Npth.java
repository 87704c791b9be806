// Stand-in for the Volcengine APMInsight crash SDK's Npth: holds the crash SDK's debug switch.
package com.apm.insight;

public class Npth {
    private static final ConfigManager CONFIG_MANAGER = new ConfigManager();

    public static ConfigManager getConfigManager() {
        return CONFIG_MANAGER;
    }

    public static class ConfigManager {
        private volatile boolean debugMode;

        public void setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
        }

        public boolean isDebugMode() {
            return debugMode;
        }
    }
}
