package com.selvolia.mishu.fragment;

import android.content.Intent;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.activity.LetterDetailActivity;
import com.selvolia.mishu.model.LetterBean;
import com.selvolia.mishu.net.param.LetterSelvoliaCompanyParam;
import com.selvolia.mishu.net.result.LetterSelvoliaCompanyResult;
import com.selvolia.mishu.util.ActivityUtils;

import java.util.List;

/** The letters tab: the conversations with friends, companies and headhunters, newest first. */
public class LetterFragment extends TabListFragment<LetterBean.PriMsg> {

	/** The tab on screen, which refresh reloads. */
	static LetterFragment shown;

	/** Reloads the conversations of the letters tab, when it is on screen (a new letter came). */
	public static void refresh() {
		if (shown != null && shown.getActivity() != null) {
			shown.load();
		}
	}

	@Override
	protected void load() {
		shown = this;
		// userKind "000": conversations of every kind
		request("/a/t/msg/message-group-page.json", new LetterSelvoliaCompanyParam(0, 20, "000"),
				LetterSelvoliaCompanyResult.class);
	}

	@Override
	protected List<LetterBean.PriMsg> rowsOf(ApiResponse result) {
		LetterBean bean = ((LetterSelvoliaCompanyResult) result).data;
		return bean == null ? null : bean.datas;
	}

	@Override
	protected String title(LetterBean.PriMsg item) {
		return item.unReadCnt > 0 ? item.name + " (" + item.unReadCnt + ")" : item.name;
	}

	@Override
	protected String line(LetterBean.PriMsg item) {
		return item.lastMessage;
	}

	@Override
	protected void onRowClick(LetterBean.PriMsg item, int position) {
		Intent intent = new Intent(getActivity(), LetterDetailActivity.class);
		intent.putExtra("letter", item);
		intent.putExtra("target_user_kind", "1".equals(item.userKind) ? 1 : "2".equals(item.userKind) ? 2 : 0);
		startActivity(intent);
		ActivityUtils.startTransition(getActivity());
	}
}
