package com.selvolia.mishu.feeds;

/**
 * Told about taps on the clickable parts of the feed text views: a link or @-mention
 * (onLinkClick, type 1 user id, 2 url), a name in a comment (onNameClick, value "1" or "2" for the
 * first or second name) or plain text (onTextClicked). A listener overrides the ones it needs.
 */
public interface LinkClickListener {
	default void onLinkClick(String text, String value, int type) {
	}

	default void onNameClick(String name, String value, int type) {
	}

	default void onTextClicked(String text, String value, int type) {
	}
}
