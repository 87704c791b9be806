package com.selvolia.mishu.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.selvolia.mishu.R;

/**
 * Edit text whose content may begin with a label (a chosen tag or "pic " + event name). The label
 * is part of the text, coloured; getContextStr gives the text after it. Once the user edits the
 * label away, getLabel returns null.
 */
public class MyEditText extends EditText {

	/** With it set, a label of the form "pic ..." shows the event icon over "pic". */
	public boolean labelVisible;

	private String label;

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getLabel() {
		Editable text = getText();
		if (label != null && (text == null || !text.toString().startsWith(label))) {
			label = null;
		}
		return label;
	}

	/** Replaces the current label (if still present) at the start of the text; null or "" removes it. */
	public void setLabel(String newLabel) {
		String body = getContextStr();
		label = TextUtils.isEmpty(newLabel) ? null : newLabel;
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (label != null) {
			sb.append(label);
			sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.widget_label_text)), 0, label.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (labelVisible && label.startsWith("pic ")) {
				Drawable icon = getResources().getDrawable(R.drawable.events_words_icon);
				int h = (int) getTextSize();
				icon.setBounds(0, 0, h * 5 / 3, h);
				sb.setSpan(new ImageSpan(icon), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		sb.append(body);
		setText(sb);
		setSelection(sb.length());
	}

	public void setLabel(String newLabel, boolean visible) {
		labelVisible = visible;
		setLabel(newLabel);
	}

	/** The text after the label, or the whole text when there is none. */
	public String getContextStr() {
		Editable text = getText();
		String all = text == null ? "" : text.toString();
		String current = getLabel();
		return current == null ? all : all.substring(current.length());
	}
}
