package com.selvolia.mishu.mvp.view;

import android.view.View;
import android.view.ViewGroup;

import com.selvolia.mishu.activity.video.NEVideoView;
import com.selvolia.mishu.network.NetworkInfo2;

/** The live room page PlayerController plays an event's live or recorded video in. */
public interface VideoPlayerView {
	ViewGroup getVideoParent();

	ViewGroup getControllerGroup();

	NEVideoView getVideoView();

	View getLoadingView();

	String getVideoUrl();

	boolean isLive();

	long getStartTime();

	long getEndTime();

	/** The live has ended. */
	void onLivingFinished();

	void showError();

	/** Not on Wi-Fi: the user may play on (ni) or stop. */
	void showNetworkWarning(NetworkInfo2 ni);

	void onVideoNotSupported();
}
