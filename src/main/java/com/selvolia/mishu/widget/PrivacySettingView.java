package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvolia.mishu.R;

/**
 * One privacy question: a title and a list of single-choice options, each standing for a value.
 * The first option is chosen until setValue or the user picks another.
 */
public class PrivacySettingView extends LinearLayout {

	private final TextView titleView;
	private final RadioGroup group;
	private OptionData data;

	public PrivacySettingView(Context context) {
		this(context, null);
	}

	public PrivacySettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		titleView.setTextColor(getResources().getColor(R.color.text_999));
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		titleView.setPadding(pad, pad, pad, pad / 2);
		addView(titleView);
		group = new RadioGroup(context);
		addView(group);
	}

	public void setOptions(OptionData data) {
		this.data = data;
		titleView.setText(data.title);
		group.removeAllViews();
		for (int i = 0; i < data.options.length; i++) {
			RadioButton button = new RadioButton(getContext());
			button.setId(i + 1);
			button.setSaveEnabled(false);
			button.setText(data.options[i]);
			group.addView(button);
		}
		if (data.options.length > 0) {
			group.check(1);
		}
	}

	/** The value of the chosen option, or -1 before options are set. */
	public int getValue() {
		int index = group.getCheckedRadioButtonId() - 1;
		return data == null || index < 0 || index >= data.values.length ? -1 : data.values[index];
	}

	/** Chooses the option standing for the value; an unknown value changes nothing. */
	public void setValue(int value) {
		for (int i = 0; data != null && i < data.values.length; i++) {
			if (data.values[i] == value) {
				group.check(i + 1);
			}
		}
	}

	public static class OptionData {
		public String title;
		public String[] options;
		public int[] values;
	}
}
