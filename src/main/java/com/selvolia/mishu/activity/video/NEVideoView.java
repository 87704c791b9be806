package com.selvolia.mishu.activity.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The view the live and recorded videos of events play in. */
public class NEVideoView extends VideoView {

	public NEVideoView(Context context) {
		super(context);
	}

	public NEVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Stops the video and lets go of what it held. */
	public void release() {
		stopPlayback();
	}
}
