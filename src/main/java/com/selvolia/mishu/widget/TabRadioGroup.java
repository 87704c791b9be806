/*
 * Radio group forced to the full screen width and a height of 68% of one fifth of that width; the
 * constructor casts its context to Activity to read the width.
 */
package com.selvolia.mishu.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RadioGroup;

/**
 * 因为屏幕宽度是固定的,高度用宽度来控制,使其根据屏幕宽度调整后，高度随着变化
 * 
 */
public class TabRadioGroup extends RadioGroup {
	private int screenWidth;
	public TabRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer division comes first: a width of 1080 px gives 216, then 146 px.
		int heightScreen = (int)((float)(screenWidth/5)*0.68f);
		super.onMeasure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightScreen, MeasureSpec.EXACTLY));
	}
	
}
