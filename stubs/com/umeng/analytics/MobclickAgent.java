// Stand-in for the Umeng analytics SDK's MobclickAgent: keeps the page sessions and events it is given.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

	/** One recorded event: its id and attributes ("label" for the label form). */
	public static class Event {
		public final String id;
		public final Map<String, String> attributes;

		Event(String id, Map<String, String> attributes) {
			this.id = id;
			this.attributes = attributes;
		}
	}

	private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
	private static String resumedPage;

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, new HashMap<String, String>());
	}

	public static void onEvent(Context context, String eventId, String label) {
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("label", label);
		onEvent(context, eventId, attributes);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		events.add(new Event(eventId, new HashMap<String, String>(attributes)));
	}

	/** Opens the page session of the given screen. */
	public static void onResume(Context context) {
		resumedPage = context.getClass().getName();
	}

	/** Closes the page session opened by onResume. */
	public static void onPause(Context context) {
		resumedPage = null;
	}

	/** Old API: turns on crash reporting. */
	public static void onError(Context context) {
	}

	/** The events recorded so far, oldest first. */
	public static List<Event> getEvents() {
		return new ArrayList<Event>(events);
	}

	/** The screen whose page session is open, or null. */
	public static String getResumedPage() {
		return resumedPage;
	}

	public static void clear() {
		events.clear();
		resumedPage = null;
	}
}
