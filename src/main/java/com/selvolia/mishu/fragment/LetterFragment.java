package com.selvolia.mishu.fragment;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.LetterBean;
import com.selvolia.mishu.net.param.LetterSelvoliaCompanyParam;
import com.selvolia.mishu.net.result.LetterSelvoliaCompanyResult;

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
}
