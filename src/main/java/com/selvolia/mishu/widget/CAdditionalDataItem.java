/*
 * A row with a title and a content text, inflated from a layout; the title may be set from an XML
 * attribute, and the setters and getter work on the two inner TextViews.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.StyleableRes;

public class CAdditionalDataItem extends LinearLayout {

	private TextView titleView;
	private TextView contentView;


	/**
	 * Colors come from the given context's resources and are applied only once both views exist.
	 */
	public void setTextColor(Context context) {
		if (contentView != null && titleView != null) {
			titleView.setTextColor(context.getResources().getColor(R.color.color_33333333));
			contentView.setTextColor(context.getResources().getColor(R.color.color_99999999));
		}
	}

	/**
	 * This constructor inflates nothing, so both views stay null, every setter below does nothing,
	 * and getContent returns null.
	 */
	public CAdditionalDataItem(Context context) {
		super(context);
	}

	public CAdditionalDataItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		View layout = LayoutInflater.from(context).inflate(R.layout.c_additionaldata_item, null);
		this.addView(layout);
		titleView = (TextView) layout.findViewById(R.id.text);
		contentView = (TextView) layout.findViewById(R.id.tv);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.ItemStyleable.ItemPerfectInformation);
		// Index 0 of the styleable is read as a string resource id; -1 means the attribute was
		// absent, and the title is then left unchanged.
		int defId = typedArray.getResourceId(0, -1);
		if (-1 != defId) {
			titleView.setText(defId);
		}
	}

	public void setLeftText(String leftText) {
		if (titleView != null) {
			titleView.setText(leftText);
		}
	}

	public void setLeftText(int resId) {
		if (titleView != null) {
			titleView.setText(resId);
		}
	}


	public void setContent(String text) {
		if (contentView != null) {
			contentView.setText(text);
		}
	}

	public String getContent() {
		return contentView == null ? null : contentView.getText().toString();
	}
}
