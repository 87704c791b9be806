// Stand-in for the Volcengine APMInsight SDK's ApmInsightInitConfig: app id, token, channel and the monitor switches set on its builder.
package com.bytedance.apm.insight;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ApmInsightInitConfig {
    private final String aid;
    private final String token;
    private final String channel;
    private final Map<String, Boolean> switches;

    private ApmInsightInitConfig(Builder builder) {
        aid = builder.aid;
        token = builder.token;
        channel = builder.channel;
        switches = Collections.unmodifiableMap(new HashMap<>(builder.switches));
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getAid() {
        return aid;
    }

    public String getToken() {
        return token;
    }

    public String getChannel() {
        return channel;
    }

    /** Whether the builder method of that name (e.g. "fpsMonitor", "debugMode") was given true. */
    public boolean isEnabled(String name) {
        return Boolean.TRUE.equals(switches.get(name));
    }

    public static class Builder {
        private String aid;
        private String token;
        private String channel;
        private final Map<String, Boolean> switches = new HashMap<>();

        public Builder aid(String aid) { this.aid = aid; return this; }
        public Builder token(String token) { this.token = token; return this; }
        public Builder channel(String channel) { this.channel = channel; return this; }
        public Builder debugMode(boolean on) { return set("debugMode", on); }
        public Builder blockDetect(boolean on) { return set("blockDetect", on); }
        public Builder seriousBlockDetect(boolean on) { return set("seriousBlockDetect", on); }
        public Builder fpsMonitor(boolean on) { return set("fpsMonitor", on); }
        public Builder enableHybridMonitor(boolean on) { return set("enableHybridMonitor", on); }
        public Builder memoryMonitor(boolean on) { return set("memoryMonitor", on); }
        public Builder batteryMonitor(boolean on) { return set("batteryMonitor", on); }
        public Builder cpuMonitor(boolean on) { return set("cpuMonitor", on); }
        public Builder diskMonitor(boolean on) { return set("diskMonitor", on); }
        public Builder trafficMonitor(boolean on) { return set("trafficMonitor", on); }
        public Builder operateMonitor(boolean on) { return set("operateMonitor", on); }
        public Builder pageMonitor(boolean on) { return set("pageMonitor", on); }
        public Builder startMonitor(boolean on) { return set("startMonitor", on); }
        public Builder netMonitor(boolean on) { return set("netMonitor", on); }
        public Builder enableLogRecovery(boolean on) { return set("enableLogRecovery", on); }
        public Builder enableAPMPlusLocalLog(boolean on) { return set("enableAPMPlusLocalLog", on); }

        private Builder set(String name, boolean on) {
            switches.put(name, on);
            return this;
        }

        public ApmInsightInitConfig build() {
            return new ApmInsightInitConfig(this);
        }
    }
}
