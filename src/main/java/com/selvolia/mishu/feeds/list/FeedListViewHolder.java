package com.selvolia.mishu.feeds.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.feeds.FeedDto;

/**
 * One feed bound into a feed row's views: the author, the time and the text, with its counts of
 * likes and comments. Embedded in another page the row has no divider; read-only it offers no
 * actions on the feed.
 */
public class FeedListViewHolder {
	private final View itemView;
	private final Context context;
	private boolean embedded;
	private boolean readOnly;

	public FeedListViewHolder(View itemView, Context context) {
		this.itemView = itemView;
		this.context = context;
	}

	public void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void bindData(FeedDto feed) {
		((TextView) itemView.findViewById(R.id.feeds_list_item_user_name)).setText(feed.getName());
		((TextView) itemView.findViewById(R.id.feeds_list_item_time)).setText(feed.getDateShow());
		((TextView) itemView.findViewById(R.id.feeds_list_item_content)).setText(feed.getContent());
		itemView.findViewById(R.id.feeds_list_item_divider).setVisibility(embedded ? View.GONE : View.VISIBLE);
	}

	/** The like and comment counts; a read-only row hides them. */
	public void bindActions(FeedDto feed) {
		TextView actions = (TextView) itemView.findViewById(R.id.feeds_list_item_actions);
		actions.setVisibility(readOnly ? View.GONE : View.VISIBLE);
		actions.setText(context.getString(R.string.profile_feed_counts, feed.getLikeCnt(), feed.getCommentCnt()));
	}
}
