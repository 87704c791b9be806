package com.selvolia.mishu.activity.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;

import com.netease.neliveplayer.NELivePlayer;

/**
 * Plays a video URL in an NEVideoView: the loading view shows until the video is prepared, and
 * the listener hears of each step.
 */
public class VideoController {

	/** What a page hears of its video. */
	public interface VideoControllerListener {
		boolean hasLiveStream();

		void onVideoPrepared();

		void onVideoCompleted();

		void onVideoStart();

		void onVideoError(NELivePlayer mediaPlayer, int errorType, int errorCode);
	}

	private final NEVideoView videoView;
	private final ProgressBar loadingView;
	private final String url;
	private final VideoControllerListener listener;
	private boolean pathSet;

	/**
	 * controlView: the play controls over the video (may be null); liveType: the kind of stream;
	 * bufferStrategy: how the player buffers.
	 */
	public VideoController(Activity activity, NEVideoView videoView, ProgressBar loadingView, View controlView,
			String url, int liveType, VideoControllerListener listener, int bufferStrategy) {
		this.videoView = videoView;
		this.loadingView = loadingView;
		this.url = url;
		this.listener = listener;
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				VideoController.this.loadingView.setVisibility(View.GONE);
				VideoController.this.listener.onVideoPrepared();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				VideoController.this.listener.onVideoCompleted();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				VideoController.this.loadingView.setVisibility(View.GONE);
				VideoController.this.listener.onVideoError(null, what, extra);
				return true;
			}
		});
	}

	public void startPlay() {
		if (!pathSet) {
			pathSet = true;
			loadingView.setVisibility(View.VISIBLE);
			videoView.setVideoPath(url);
		}
		videoView.start();
		listener.onVideoStart();
	}

	public void pausePlay() {
		videoView.pause();
	}
}
