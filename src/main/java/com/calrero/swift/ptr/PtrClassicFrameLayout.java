package com.calrero.swift.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calrero.swift.R;

/**
 * PtrFrameLayout with the default header: an arrow and a label that follow the pull
 * (下拉刷新 / 松开刷新 / 正在加载).
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

	private View arrow;
	private View progress;
	private TextView label;

	public PtrClassicFrameLayout(Context context) {
		super(context);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepare() {
		if (getHeaderView() == null) {
			View header = LayoutInflater.from(getContext()).inflate(R.layout.swift_refresh_header, this, false);
			arrow = header.findViewById(R.id.swift_refresh_arrow);
			((android.widget.ImageView) arrow).setImageResource(R.drawable.default_ptr_flip);
			progress = header.findViewById(R.id.swift_refresh_progress);
			label = (TextView) header.findViewById(R.id.swift_refresh_text);
			label.setText(R.string.swift_pull_to_refresh);
			setHeaderView(header);
		}
		super.prepare();
	}

	@Override
	protected void onPositionChanged(int position, int refreshLine, int status) {
		if (label == null) {
			return;
		}
		boolean loading = status == STATUS_LOADING || status == STATUS_COMPLETE;
		progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		arrow.setVisibility(loading ? View.GONE : View.VISIBLE);
		if (loading) {
			label.setText(R.string.swift_refreshing);
		} else if (position >= refreshLine) {
			label.setText(R.string.swift_release_to_refresh);
			arrow.setRotation(180f);
		} else {
			label.setText(R.string.swift_pull_to_refresh);
			arrow.setRotation(0f);
		}
	}
}
