package com.selvolia.mishu.feeds;

/** Told when the share page has handed a screen's link on to WeChat. */
public interface ShareCallback {
	void onShareSuccess();
}
