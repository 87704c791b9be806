package com.selvolia.mishu.fragment;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.net.param.ContactsDegreeOneParam;
import com.selvolia.mishu.net.result.ContactsActivityResult;
import com.selvolia.mishu.net.result.ContactsLebalResult;

import java.util.List;

/**
 * A tab of ContactsDistActivity: the user's friends (degree one) or their friends' friends, all of
 * them (label -1, ContactsActivityResult's people) or grouped by a label (0 company, 1 school, 2
 * function: ContactsLebalResult's groups), in one page.
 */
public abstract class ContactsTabFragment<T> extends TabListFragment<T> {

	boolean degreeOne;
	private final int label;

	ContactsTabFragment(int label) {
		this.label = label;
	}

	public void setDegreeOne(boolean degreeOne) {
		this.degreeOne = degreeOne;
	}

	/** Starts over: the rows are asked for again when the tab's view is made. */
	public void initViews() {
		rows.clear();
	}

	@Override
	protected void load() {
		ContactsDegreeOneParam param = new ContactsDegreeOneParam();
		param.code = "";
		param.pageSize = 999;
		param.enumFriendLabel = String.valueOf(label);
		String path = degreeOne ? "/a/t/conn/friend/pages.json" : "/a/t/conn/sdFriend/pages.json";
		if (label < 0) {
			request(path, param, ContactsActivityResult.class);
		} else {
			request(path, param, ContactsLebalResult.class);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<T> rowsOf(ApiResponse result) {
		if (result instanceof ContactsActivityResult) {
			ContactsActivityResult.Data data = ((ContactsActivityResult) result).data;
			return data == null ? null : (List<T>) data.datas;
		}
		ContactsLebalResult.Data data = ((ContactsLebalResult) result).data;
		return data == null ? null : (List<T>) data.datas;
	}
}
