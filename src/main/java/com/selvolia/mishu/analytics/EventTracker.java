package com.selvolia.mishu.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点: sends one trace event to the analytics SDK. An event has a kind ("p" page view, "c" click,
 * "b" business action) and a trace code such as "P000000127" or "C000000247"; a page view also
 * carries the trace code of the page the user came from and of the page itself. The trace code
 * is the event id; the rest go as its attributes.
 */
public class EventTracker {

	public static void trackEvent(Context context, String type, String code, String sourceCode, String pageCode) {
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("type", type);
		attributes.put("source", sourceCode == null ? "" : sourceCode);
		attributes.put("page", pageCode == null ? "" : pageCode);
		MobclickAgent.onEvent(context, code, attributes);
	}

	/** An event with extra data (a JSON text). */
	public static void track(Context context, String type, String code, String extra) {
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("type", type);
		attributes.put("extra", extra == null ? "" : extra);
		MobclickAgent.onEvent(context, code, attributes);
	}

	public static void track(Context context, String type, String code) {
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("type", type);
		MobclickAgent.onEvent(context, code, attributes);
	}

	public static void trackEvent(Context context, String type, String code) {
		track(context, type, code);
	}

	public static void onEvent(Context context, String type, String code) {
		track(context, type, code);
	}

	public static void trackClick(Context context, String type, String code) {
		track(context, type, code);
	}

	public static void trackPage(Context context, String type, String code, String sourceCode, String pageCode) {
		trackEvent(context, type, code, sourceCode, pageCode);
	}
}
