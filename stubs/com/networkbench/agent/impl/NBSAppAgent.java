// Stand-in for the Tingyun APM SDK's NBSAppAgent: keeps the licence key and settings; monitors nothing.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

	private static NBSAppAgent agent;
	private final String licenseKey;
	private boolean locationServiceEnabled;
	private boolean started;

	private NBSAppAgent(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	public static NBSAppAgent setLicenseKey(String licenseKey) {
		agent = new NBSAppAgent(licenseKey);
		return agent;
	}

	public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
		locationServiceEnabled = enabled;
		return this;
	}

	public void start(Context context) {
		started = true;
	}

	public static boolean isStarted() {
		return agent != null && agent.started;
	}
}
