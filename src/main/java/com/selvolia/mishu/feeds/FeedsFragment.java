package com.selvolia.mishu.feeds;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.UploadPart;
import com.calrero.swift.net.request.http.ImageUploader;
import com.calrero.swift.net.request.http.UploadCallback;
import com.calrero.swift.network.api.result.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.PublishFeedsActivity;
import com.selvolia.mishu.adapter.FeedsListAdapter;
import com.selvolia.mishu.fragment.TabListFragment;
import com.selvolia.mishu.model.OfflineUpLoadCache;
import com.selvolia.mishu.model.ReleaseImageItem;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.net.param.FeedsParam;
import com.selvolia.mishu.net.result.FeedsResult;
import com.selvolia.mishu.net.result.UploadIdentityResult;
import com.selvolia.mishu.util.DensityUtil;

import org.json.JSONObject;

import se.emilsjolander.sprinkles.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The feeds tab: the first page of the feeds of the user's network, after the user's posts with
 * pictures still waiting in the offline cache, which it sends one by one (pictures first, then the
 * post with their paths). Its entry opens the publish page, whose result (through the home
 * screen's onActivityResult) loads the tab again. While its comment box is open the home screen's
 * tab bar is hidden.
 */
public class FeedsFragment extends TabListFragment<FeedDto> {

	static final int REQUEST_PUBLISH = 1901;

	private final Gson gson = new Gson();
	/** A waiting post is on its way. */
	boolean sending;
	/** The comment box's target: as switchDetailView opened it. */
	int target;
	int parentId;
	String replyName;
	boolean isReply;
	int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		View publish = view.findViewById(R.id.feeds_publish);
		publish.setVisibility(View.VISIBLE);
		publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().startActivityForResult(new Intent(getActivity(), PublishFeedsActivity.class), REQUEST_PUBLISH);
			}
		});
		// the keyboard's send: the comment goes through the adapter, and the box closes
		((EditText) view.findViewById(R.id.home_comment)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String text = v.getText().toString().trim();
				if (text.length() > 0) {
					((FeedsListAdapter) adapter).sendDiscuss(text, target, parentId, position, replyName, isReply, 0);
					v.setText("");
					AdapterDataGlobal.tabHomeAct.setTabBarHidden(false);
					switchDetailView(false, 0, 0, "", false, 0);
				}
				return true;
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the publish page closes once the post is sent or cached, with no result of its own
		if (requestCode == REQUEST_PUBLISH) {
			load();
		}
	}

	@Override
	protected BaseAdapter createAdapter() {
		AdapterDataGlobal.feedsFragment = this;
		AdapterDataGlobal data = new AdapterDataGlobal();
		data.setList(rows);
		AdapterDataGlobal.feedListAdapter = new FeedsListAdapter(getActivity(), data, true,
				ActionBarHelper.getCurrentUserId());
		return AdapterDataGlobal.feedListAdapter;
	}

	@Override
	protected void load() {
		FeedsParam param = new FeedsParam();
		param.pageSize = 20;
		request("/a/t/sns/feed/pages.json", param, FeedsResult.class);
		sendWaiting();
	}

	@Override
	protected List<FeedDto> rowsOf(ApiResponse result) {
		Feeds feeds = ((FeedsResult) result).data;
		return feeds == null ? null : feeds.getDatas();
	}

	/** The user's waiting posts first (their fields are a feed row's), then the feeds. */
	@Override
	protected void show(List<FeedDto> list) {
		List<FeedDto> all = new ArrayList<FeedDto>();
		for (OfflineUpLoadCache row : waiting()) {
			FeedDto feed = gson.fromJson(gson.toJson(row), FeedDto.class);
			feed.setUploadState(1);
			all.add(feed);
		}
		if (list != null) {
			all.addAll(list);
		}
		super.show(all);
	}

	/** The user's posts cached for later upload, oldest first. */
	private List<OfflineUpLoadCache> waiting() {
		return Query.many(OfflineUpLoadCache.class, "SELECT * FROM offline_upload WHERE userId = ? ORDER BY _id",
				ActionBarHelper.getUserId()).get().asList();
	}

	/**
	 * Sends the first waiting post: its pictures through the uploader, as the event posts go, then
	 * the post with the uploaded paths; once the server took it, its row is dropped and the tab
	 * loads again, which sends the next.
	 */
	void sendWaiting() {
		List<OfflineUpLoadCache> rows = waiting();
		if (sending || rows.isEmpty()) {
			return;
		}
		sending = true;
		final OfflineUpLoadCache row = rows.get(0);
		List<ReleaseImageItem> images = gson.fromJson(row.urlPaths, new TypeToken<List<ReleaseImageItem>>() {
		}.getType());
		String[] paths = new String[images.size()];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = images.get(i).getPath();
		}
		ImageUploader.getInstance().setUploadCallback(new UploadCallback<UploadIdentityResult>() {
			@Override
			public void onResponse(UploadIdentityResult res, int direction, UploadPart... parts) {
				if (getActivity() != null && DensityUtil.isResponseOk(getActivity(), res)) {
					post(row, res.data);
				} else {
					sending = false;
				}
			}

			@Override
			public void onErrorResponse(RequestError error, UploadPart... parts) {
				sending = false;
			}
		}, UploadIdentityResult.class).upload(ApiConfig.baseUrl + "/a/t/uploader/img/upload-by-part.json", null, paths, true);
	}

	final void post(final OfflineUpLoadCache row, List<String> imgs) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("content", row.content);
		params.put("imgs", imgs);
		params.put("tags", row.tags);
		params.put("feedAnonymous", row.feedAnonymous);
		params.put("feedScope", row.feedScope);
		ApiClient.post("/a/t/sns/mood/save-with-img.json", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				sending = false;
				if (response.optInt("status", -1) == 0) {
					row.delete();
					if (getActivity() != null) {
						load();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				sending = false;
			}
		});
	}

	/**
	 * Opens (show) the comment box for the feed at position, as a reply to replyName when isReply,
	 * hiding the tab bar; or closes it.
	 */
	public void switchDetailView(boolean show, int target, int parentId, String replyName, boolean isReply,
			int position) {
		if (getView() == null) {
			return;
		}
		this.target = target;
		this.parentId = parentId;
		this.replyName = replyName;
		this.isReply = isReply;
		this.position = position;
		EditText comment = (EditText) getView().findViewById(R.id.home_comment);
		comment.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			comment.setHint(isReply ? "回复" + replyName : "评论");
			AdapterDataGlobal.tabHomeAct.setTabBarHidden(true);
		}
	}
}
