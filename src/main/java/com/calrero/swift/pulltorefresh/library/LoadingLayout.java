package com.calrero.swift.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrero.swift.R;

/**
 * Header or footer of PullToRefreshBase: image, label and last-updated label, following
 * pull / release / refreshing / reset. FLIP turns the image over when release will refresh;
 * ROTATE spins it while refreshing.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final PullToRefreshBase.AnimationStyle style;
	private final ImageView image;
	private final View progress;
	private final TextView label;
	private final TextView subLabel;
	private CharSequence pullLabel, refreshingLabel, releaseLabel;

	LoadingLayout(Context context, boolean start, PullToRefreshBase.AnimationStyle style) {
		super(context);
		this.style = style;
		LayoutInflater.from(context).inflate(R.layout.swift_refresh_header, this, true);
		image = (ImageView) findViewById(R.id.swift_refresh_arrow);
		image.setImageResource(R.drawable.default_ptr_flip);
		progress = findViewById(R.id.swift_refresh_progress);
		label = (TextView) findViewById(R.id.swift_refresh_text);
		subLabel = (TextView) findViewById(R.id.swift_refresh_sub_text);
		pullLabel = context.getString(start ? R.string.swift_pull_to_refresh : R.string.swift_pull_up_to_refresh);
		refreshingLabel = context.getString(R.string.swift_refreshing);
		releaseLabel = context.getString(R.string.swift_release_to_refresh);
		reset();
	}

	void pullToRefresh() {
		label.setText(pullLabel);
		image.setRotation(0f);
	}

	void releaseToRefresh() {
		label.setText(releaseLabel);
		if (style == PullToRefreshBase.AnimationStyle.FLIP) {
			image.setRotation(180f);
		}
	}

	void refreshing() {
		label.setText(refreshingLabel);
		if (style == PullToRefreshBase.AnimationStyle.ROTATE) {
			RotateAnimation spin = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			spin.setInterpolator(new LinearInterpolator());
			spin.setDuration(1200L);
			spin.setRepeatCount(Animation.INFINITE);
			image.startAnimation(spin);
		} else {
			image.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
		}
	}

	void reset() {
		label.setText(pullLabel);
		image.clearAnimation();
		image.setRotation(0f);
		image.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence text) {
		subLabel.setText(text);
		subLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		image.setImageDrawable(drawable);
	}

	@Override
	public void setPullLabel(CharSequence text) {
		pullLabel = text;
		label.setText(text);
	}

	@Override
	public void setRefreshingLabel(CharSequence text) {
		refreshingLabel = text;
	}

	@Override
	public void setReleaseLabel(CharSequence text) {
		releaseLabel = text;
	}
}
