package com.selvolia.mishu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selvolia.mishu.R;
import com.selvolia.mishu.feeds.AdapterDataGlobal;
import com.selvolia.mishu.feeds.FeedDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * The feeds list: a row per feed of the AdapterDataGlobal's list (read on every call, so the
 * owner's edits show), with the author and the text; sendDiscuss posts a comment on a row's feed.
 */
public class FeedsListAdapter extends BaseAdapter {

	/** The views of a row. */
	public static class FeedViewHolder {
		TextView name;
		TextView content;
	}

	private final Activity activity;
	private final AdapterDataGlobal data;

	/** userId: the user whose feeds these are. */
	public FeedsListAdapter(Activity activity, AdapterDataGlobal data, boolean canComment, int userId) {
		this.activity = activity;
		this.data = data;
	}

	public FeedsListAdapter(Activity activity, AdapterDataGlobal data, boolean canComment, DisplayImageOptions options) {
		this.activity = activity;
		this.data = data;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_feeds_message_list, parent, false);
			holder = new FeedViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.home_item_title);
			holder.content = (TextView) convertView.findViewById(R.id.home_item_desc);
			convertView.setTag(holder);
		} else {
			holder = (FeedViewHolder) convertView.getTag();
		}
		FeedDto feed = getItem(position);
		holder.name.setText(feed.getName());
		holder.content.setText(feed.getContent());
		data.setHolder(holder);
		return convertView;
	}

	/**
	 * Comments on the feed at position, as a reply to parentId when it is set; the feed's comment
	 * count goes up once the server took it.
	 */
	public void sendDiscuss(String content, int targetId, int parentId, int position, String replyName,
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
					notifyDataSetChanged();
				} else {
					ToastUtils.show(response.optString("msg"));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(activity.getString(R.string.home_send_failed));
			}
		});
	}

	/**
	 * Deletes the user's comment commentId on the feed at position (its detail page's row is
	 * commentRow there); the feed's count goes down once the server took it.
	 */
	public void removeMineComment(int position, int commentRow, long commentId) {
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
					notifyDataSetChanged();
				} else {
					ToastUtils.show(response.optString("msg"));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(activity.getString(R.string.home_send_failed));
			}
		});
	}
}
