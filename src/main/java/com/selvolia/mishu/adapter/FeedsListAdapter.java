package com.selvolia.mishu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.feeds.AdapterDataGlobal;
import com.selvolia.mishu.feeds.CommentDto;
import com.selvolia.mishu.feeds.DynamicDetailActivity;
import com.selvolia.mishu.feeds.FeedDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The feeds list: a row per feed of the AdapterDataGlobal's list (read on every call, so the
 * owner's edits show), with the author, the text, its comments, a like and a
 * comment control; a tap opens the feed's detail. A row still waiting to be sent (upload state 1)
 * has no controls and opens nothing. sendDiscuss posts a comment on a row's feed.
 */
public class FeedsListAdapter extends BaseAdapter {

	/** The views of a row. */
	public static class FeedViewHolder {
		TextView name;
		TextView content;
		LinearLayout comments;
		View actions;
		TextView like;
		TextView comment;
	}

	private final Activity activity;
	private final AdapterDataGlobal data;
	private final boolean canComment;
	/** A like or comment request that did not reach the server. */
	private final Response.ErrorListener sendFailed = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ToastUtils.show(activity.getString(R.string.home_send_failed));
		}
	};

	/** userId: the user whose feeds these are. */
	public FeedsListAdapter(Activity activity, AdapterDataGlobal data, boolean canComment, int userId) {
		this.activity = activity;
		this.data = data;
		this.canComment = canComment;
	}

	public FeedsListAdapter(Activity activity, AdapterDataGlobal data, boolean canComment, DisplayImageOptions options) {
		this.activity = activity;
		this.data = data;
		this.canComment = canComment;
	}

	private List<FeedDto> feeds() {
		return data.getList();
	}

	@Override
	public int getCount() {
		return feeds() == null ? 0 : feeds().size();
	}

	@Override
	public FeedDto getItem(int position) {
		return feeds().get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FeedViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.feeds_row, parent, false);
			holder = new FeedViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.home_item_title);
			holder.content = (TextView) convertView.findViewById(R.id.home_item_desc);
			holder.comments = (LinearLayout) convertView.findViewById(R.id.feeds_comments);
			holder.actions = convertView.findViewById(R.id.feeds_actions);
			holder.like = (TextView) convertView.findViewById(R.id.feeds_like);
			holder.comment = (TextView) convertView.findViewById(R.id.feeds_comment);
			convertView.setTag(holder);
		} else {
			holder = (FeedViewHolder) convertView.getTag();
		}
		final FeedDto feed = getItem(position);
		holder.name.setText(feed.getName());
		holder.content.setText(feed.getContent());
		holder.comments.removeAllViews();
		for (int i = 0; feed.getCommentList() != null && i < feed.getCommentList().size(); i++) {
			final CommentDto comment = feed.getCommentList().get(i);
			TextView line = new TextView(activity);
			line.setText(comment.getUserName() + (TextUtils.isEmpty(comment.getToUserName()) ? "" : "回复" + comment.getToUserName())
					+ "：" + comment.getComment());
			// a comment shown: a reply to its writer
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCommentBox(position, comment.getUserId(), comment.getUserName(), true);
				}
			});
			holder.comments.addView(line);
		}
		boolean waiting = feed.getUploadState() == 1;
		holder.actions.setVisibility(waiting ? View.GONE : View.VISIBLE);
		holder.comment.setVisibility(canComment ? View.VISIBLE : View.GONE);
		holder.like.setText(activity.getString(R.string.feeds_like, feed.getLikeCnt()));
		holder.like.setSelected(feed.getIsLike() == 1);
		holder.like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				like(feed);
			}
		});
		holder.comment.setText(activity.getString(R.string.feeds_comment, feed.getCommentCnt()));
		holder.comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCommentBox(position, 0, "", false);
			}
		});
		convertView.setOnClickListener(waiting ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the feeds tab's row hands its position on, so the detail's comment deletions go
				// through removeMineComment; other lists' feeds delete their comments themselves ("-1")
				Intent intent = new Intent(activity, DynamicDetailActivity.class);
				intent.putExtra("feedId", String.valueOf(feed.getId()));
				intent.putExtra("initialFeedId", feed.getInitialFeedId());
				intent.putExtra("position", String.valueOf(FeedsListAdapter.this == AdapterDataGlobal.feedListAdapter ? position : -1));
				activity.startActivity(intent);
			}
		});
		data.setHolder(holder);
		return convertView;
	}

	/**
	 * Opens the host's comment box on the feed at position: a comment, or a reply to the user
	 * replyUserId (replyName).
	 */
	void openCommentBox(int position, int replyUserId, String replyName, boolean isReply) {
		int feedId = getItem(position).getId();
		if (activity == AdapterDataGlobal.myFeedActivity) {
			AdapterDataGlobal.myFeedActivity.showCommentInput(true, feedId, replyUserId, replyName, isReply, position);
		} else if (activity == AdapterDataGlobal.feedsAddFriendsListActivity) {
			AdapterDataGlobal.feedsAddFriendsListActivity.showReplyBox(true, feedId, replyUserId, replyName, isReply, position);
		} else if (this == AdapterDataGlobal.feedListAdapter) {
			AdapterDataGlobal.feedsFragment.switchDetailView(true, feedId, replyUserId, replyName, isReply, position);
		}
	}

	/** Likes the feed, or takes the like back; the count follows once the server took it. */
	void like(final FeedDto feed) {
		final boolean like = feed.getIsLike() != 1;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("feedId", feed.getId());
		params.put("initialFeedId", feed.getInitialFeedId());
		ApiClient.request(like ? "/a/t/sns/feed/vote-up.json" : "/a/t/sns/feed/vote-up/cancel.json", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optInt("status", -1) != 0) {
							ToastUtils.show(response.optString("msg"));
							return;
						}
						feed.setIsLike(like ? 1 : 0);
						feed.setLikeCnt(feed.getLikeCnt() + (like ? 1 : -1));
						notifyDataSetChanged();
					}
				}, sendFailed);
	}

	/**
	 * Comments on the feed at position, as a reply to parentId when it is set; the feed's comment
	 * count goes up and the comment shows on its row once the server took it (the feed list page's box then
	 * clears and closes).
	 */
	public void sendDiscuss(final String content, int targetId, final int parentId, int position, final String replyName,
			boolean isReply, int type) {
		if (position < 0 || position >= getCount()) {
			return;
		}
		final FeedDto feed = getItem(position);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("feedId", feed.getId());
		params.put("content", content);
		if (parentId > 0) {
			params.put("replyUserId", parentId);
		}
		ApiClient.request("/a/t/sns/feed/comment/save.json", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response.optInt("status", -1) == 0) {
					feed.setCommentCnt(feed.getCommentCnt() + 1);
					CommentDto comment = new CommentDto();
					comment.setCommentId(response.optJSONObject("data").optLong("commentId"));
					comment.setUserId(ActionBarHelper.getUserId());
					comment.setUserName(ActionBarHelper.getUserName());
					comment.setComment(content);
					if (parentId > 0) {
						comment.setToUserId(parentId);
						comment.setToUserName(replyName);
					}
					if (feed.getCommentList() == null) {
						feed.setCommentList(new ArrayList<CommentDto>());
					}
					feed.getCommentList().add(comment);
					notifyDataSetChanged();
					if (activity == AdapterDataGlobal.feedsAddFriendsListActivity) {
						AdapterDataGlobal.feedsAddFriendsListActivity.clearDiscussInput();
						AdapterDataGlobal.feedsAddFriendsListActivity.hideReplyBox();
					}
				} else {
					ToastUtils.show(response.optString("msg"));
				}
			}
		}, sendFailed);
	}

	/**
	 * Deletes the user's comment commentId on the feed at position (its detail page's row is
	 * commentRow there); the feed's count goes down and the comment leaves its row once the server
	 * took it.
	 */
	public void removeMineComment(int position, int commentRow, final long commentId) {
		if (position < 0 || position >= getCount()) {
			return;
		}
		final FeedDto feed = getItem(position);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("feedId", feed.getId());
		params.put("commentId", commentId);
		ApiClient.request("/a/t/sns/feed/comment/delete.json", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response.optInt("status", -1) == 0) {
					feed.setCommentCnt(feed.getCommentCnt() - 1);
					for (int i = feed.getCommentList() == null ? -1 : feed.getCommentList().size() - 1; i >= 0; i--) {
						if (feed.getCommentList().get(i).getCommentId() == commentId) {
							feed.getCommentList().remove(i);
						}
					}
					notifyDataSetChanged();
				} else {
					ToastUtils.show(response.optString("msg"));
				}
			}
		}, sendFailed);
	}
}
