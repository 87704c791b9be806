package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolia.mishu.R;

/**
 * One row of the publish-position form: a title, then either a chosen value (contentText, the
 * row opens a choice page) or a field to type in (editText), and an extra icon at the end.
 */
public class PublishPosItemView extends LinearLayout {

	public TextView titleText;
	public TextView contentText;
	public LPEditText editText;
	public ImageView extraView;

	public PublishPosItemView(Context context) {
		this(context, null);
	}

	public PublishPosItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_publish_pos_item, this, true);
		titleText = (TextView) findViewById(R.id.publish_item_title);
		contentText = (TextView) findViewById(R.id.publish_item_content);
		editText = (LPEditText) findViewById(R.id.publish_item_edit);
		extraView = (ImageView) findViewById(R.id.publish_item_extra);
	}

	/**
	 * A non-null content shows the value row with that hint; otherwise a non-null editHint shows
	 * the input row. extraRes: 0 keeps the arrow, a drawable id replaces it, below 0 leaves the
	 * place empty.
	 */
	public void setup(String title, String content, String editHint, int extraRes) {
		titleText.setText(title);
		contentText.setVisibility(content != null ? VISIBLE : GONE);
		if (content != null) {
			contentText.setHint(content);
		}
		editText.setVisibility(content == null && editHint != null ? VISIBLE : GONE);
		if (editHint != null) {
			editText.setHint(editHint);
		}
		if (extraRes > 0) {
			extraView.setImageResource(extraRes);
		}
		extraView.setVisibility(extraRes < 0 ? INVISIBLE : VISIBLE);
	}
}
