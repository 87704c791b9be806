package com.selvolia.mishu.feeds.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.feeds.DynamicDetailActivity;
import com.selvolia.mishu.feeds.FeedDto;

/**
 * One feed of a list: its author, text and counts. A tap opens the feed's detail; the list's
 * listener hears which item opened it, so that the feed the detail changed can be shown here.
 */
public class FeedItemView implements View.OnClickListener {

	/** The list: told which item opened a detail. */
	public interface FeedItemListener {
		void setFeedListener(FeedItemView listener);
	}

	private final Activity activity;
	private final TextView name;
	private final TextView content;
	private final TextView counts;
	private FeedDto feed;
	private int position;
	private FeedItemListener listener;

	public FeedItemView(Activity activity, View itemView) {
		this.activity = activity;
		name = (TextView) itemView.findViewById(R.id.feeds_feed_name);
		content = (TextView) itemView.findViewById(R.id.feeds_feed_content);
		counts = (TextView) itemView.findViewById(R.id.feeds_feed_counts);
		itemView.setOnClickListener(this);
	}

	public void setData(FeedDto feed) {
		this.feed = feed;
		name.setText(feed.getName());
		content.setText(feed.getContent());
		counts.setText(activity.getString(R.string.feeds_feed_counts, feed.getShareCnt(), feed.getLikeCnt(),
				feed.getCommentCnt()));
	}

	/** The item's row in its list. */
	public void setPosition(int position) {
		this.position = position;
	}

	public void setListener(FeedItemListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (feed == null) {
			return;
		}
		if (listener != null) {
			listener.setFeedListener(this);
		}
		// position "-1": the feed is not a row of the feeds tab, so the detail deletes comments itself
		Intent intent = new Intent(activity, DynamicDetailActivity.class);
		intent.putExtra("feedId", String.valueOf(feed.getId()));
		intent.putExtra("initialFeedId", feed.getInitialFeedId());
		intent.putExtra("position", "-1");
		activity.startActivity(intent);
	}
}
