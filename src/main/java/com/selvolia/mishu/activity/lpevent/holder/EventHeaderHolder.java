package com.selvolia.mishu.activity.lpevent.holder;

import android.view.View;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.widget.FaceTextView;

/** The latest feed of an event in the event page's header: author, text and follow button. */
public class EventHeaderHolder {
	public final TextView nameView;
	public final FaceTextView contentView;
	public final TextView followButton;

	public EventHeaderHolder(View headerView) {
		nameView = (TextView) headerView.findViewById(R.id.tv_feed_name);
		contentView = (FaceTextView) headerView.findViewById(R.id.tv_feed_content);
		followButton = (TextView) headerView.findViewById(R.id.tv_feed_follow);
	}
}
