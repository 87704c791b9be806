package com.selvolia.mishu.feeds;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.FeedsListAdapter;
import com.selvolia.mishu.fragment.TabListFragment;
import com.selvolia.mishu.net.param.FeedsParam;
import com.selvolia.mishu.net.result.FeedsResult;

import java.util.List;

/**
 * The feeds tab: the first page of the feeds of the user's network. While its comment box is open
 * the home screen's tab bar is hidden.
 */
public class FeedsFragment extends TabListFragment<FeedDto> {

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
	}

	@Override
	protected List<FeedDto> rowsOf(ApiResponse result) {
		Feeds feeds = ((FeedsResult) result).data;
		return feeds == null ? null : feeds.getDatas();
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
		EditText comment = (EditText) getView().findViewById(R.id.home_comment);
		comment.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			comment.setHint(isReply ? "回复" + replyName : "评论");
			AdapterDataGlobal.tabHomeAct.setTabBarHidden(true);
		}
	}
}
