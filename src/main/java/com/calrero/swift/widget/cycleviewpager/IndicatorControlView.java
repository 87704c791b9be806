package com.calrero.swift.widget.cycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrero.swift.R;

/**
 * 轮播的指示点：一排圆点，当前页用选中的图。
 */
public class IndicatorControlView extends LinearLayout {

	private int normalRes = R.drawable.swift_dot_normal;
	private int selectedRes = R.drawable.swift_dot_selected;
	private int selected;

	public IndicatorControlView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public IndicatorControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setDotDrawables(int normalRes, int selectedRes) {
		this.normalRes = normalRes;
		this.selectedRes = selectedRes;
		setSelection(selected);
	}

	/** count dots, the one at selected marked. */
	public void resetIndicator(int count, int selected) {
		removeAllViews();
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			addView(dot, lp);
		}
		setSelection(selected);
	}

	public void setSelection(int position) {
		selected = position;
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == position ? selectedRes : normalRes);
		}
	}
}
