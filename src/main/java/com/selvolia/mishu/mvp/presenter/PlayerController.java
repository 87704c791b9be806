package com.selvolia.mishu.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.calrero.swift.activity.SwiftActivity;
import com.netease.neliveplayer.NELivePlayer;
import com.selvolia.mishu.activity.video.VideoController;
import com.selvolia.mishu.mvp.view.VideoPlayerView;
import com.selvolia.mishu.network.NetworkInfo2;

/**
 * Plays the live or recorded video of the live room page once the page is up: a live that has
 * ended says so, a page without a video URL says it cannot play, off Wi-Fi the user is asked
 * first; a failed video ends the page, a finished live says it has ended.
 */
public class PlayerController implements SwiftActivity.Module, VideoController.VideoControllerListener {
	private final VideoPlayerView view;
	private VideoController video;
	private int portraitHeight = Integer.MIN_VALUE;

	public PlayerController(VideoPlayerView view) {
		this.view = view;
		// the page binds its views after creating the controller: start once it has done so
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!((Activity) PlayerController.this.view).isFinishing()) {
					prepare();
				}
			}
		});
	}

	final void prepare() {
		if (view.isLive() && view.getEndTime() > 0 && System.currentTimeMillis() > view.getEndTime()) {
			view.onLivingFinished();
		} else if (TextUtils.isEmpty(view.getVideoUrl())) {
			view.onVideoNotSupported();
		} else if (onWifi()) {
			play();
		} else {
			view.showNetworkWarning(new NetworkInfo2() {
				@Override
				public void execute() {
					play();
				}
			});
		}
	}

	private boolean onWifi() {
		ConnectivityManager cm = (ConnectivityManager) ((Context) view).getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	final void play() {
		if (video == null) {
			video = new VideoController((Activity) view, view.getVideoView(), (ProgressBar) view.getLoadingView(),
					view.getControllerGroup(), view.getVideoUrl(), view.isLive() ? 0 : 1, this, 0);
		}
		video.startPlay();
	}

	/** Landscape: the video fills the screen; portrait: back to the page's height. */
	public void onConfigurationChanged(Configuration newConfig) {
		ViewGroup.LayoutParams params = view.getVideoParent().getLayoutParams();
		if (portraitHeight == Integer.MIN_VALUE) {
			portraitHeight = params.height;
		}
		params.height = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? ViewGroup.LayoutParams.MATCH_PARENT
				: portraitHeight;
		view.getVideoParent().setLayoutParams(params);
	}

	@Override
	public void onDestroy() {
		view.getVideoView().release();
	}

	@Override
	public boolean hasLiveStream() {
		return view.isLive();
	}

	@Override
	public void onVideoPrepared() {
	}

	@Override
	public void onVideoCompleted() {
		if (view.isLive()) {
			view.onLivingFinished();
		}
	}

	@Override
	public void onVideoStart() {
	}

	@Override
	public void onVideoError(NELivePlayer mediaPlayer, int errorType, int errorCode) {
		view.showError();
	}
}
