package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolia.mishu.R;

/**
 * A titled text block shown folded to three lines; when the text is longer, a toggle below it
 * unfolds and folds it again.
 */
public class TDExpandTextView extends LinearLayout implements View.OnClickListener {

	private static final int FOLDED_LINES = 3;
	private final TextView titleView;
	private final TextView messageView;
	private final TextView toggleView;
	private boolean expanded;

	public TDExpandTextView(Context context) {
		this(context, null);
	}

	public TDExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.widget_expand_text, this, true);
		titleView = (TextView) findViewById(R.id.expand_title);
		messageView = (TextView) findViewById(R.id.expand_message);
		toggleView = (TextView) findViewById(R.id.expand_toggle);
		toggleView.setOnClickListener(this);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setMessage(String message) {
		expanded = false;
		messageView.setText(message);
		messageView.setMaxLines(Integer.MAX_VALUE);
		messageView.post(new Runnable() {
			@Override
			public void run() {
				boolean foldable = messageView.getLineCount() > FOLDED_LINES;
				toggleView.setVisibility(foldable ? VISIBLE : GONE);
				apply();
			}
		});
	}

	@Override
	public void onClick(View v) {
		expanded = !expanded;
		apply();
	}

	private void apply() {
		messageView.setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
		toggleView.setText(expanded ? R.string.widget_collapse : R.string.widget_expand);
	}
}
