package com.selvolia.mishu.fragment;

import android.content.Intent;

import com.selvolia.mishu.activity.ContactsActivity;
import com.selvolia.mishu.activity.FocusCompanyActivity;
import com.selvolia.mishu.activity.FocusSelvoliaActivity;
import com.selvolia.mishu.activity.NewFriendsActivity;
import com.selvolia.mishu.listener.ResultListener;
import com.selvolia.mishu.model.ConectionIndexResultModel;
import com.selvolia.mishu.model.ConnectionIndexDetailDto;
import com.selvolia.mishu.net.result.ConectionIndexResult;
import com.selvolia.mishu.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The connections tab: the user's connections by kind (new friends, first and second degree,
 * followed companies and headhunters, people they may know) with their counts.
 */
public class ConnectionFragment extends TabListFragment<ConnectionIndexDetailDto> {

	/** The screen that hosts the tab. */
	public interface Callback {
		/** Shows the tab's badge while new friends wait to be seen. */
		void setBadgeVisible(boolean visible);
	}

	/** The kinds the rows show, as the backend gave them: a row opens its kind's list. */
	ConectionIndexResult.Data data;
	/** Whether the user left the home screen since the counts were loaded. */
	private boolean left;

	/** The counts change on the pages the rows open: they are loaded again when the user comes back. */
	@Override
	public void onResume() {
		super.onResume();
		if (left && !isHidden()) {
			load();
		}
		left = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		left = true;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			load();
		}
	}

	@Override
	protected void load() {
		new ConectionIndexResultModel(getActivity()).handConectionIndexResultModel(
				new ResultListener<ConectionIndexResult>() {
					@Override
					public void onSuccess(ConectionIndexResult result) {
						if (getActivity() == null) {
							return;
						}
						ConectionIndexResult.Data data = ConnectionFragment.this.data = result.data;
						List<ConnectionIndexDetailDto> kinds = new ArrayList<ConnectionIndexDetailDto>();
						if (data != null) {
							for (ConnectionIndexDetailDto kind : new ConnectionIndexDetailDto[] { data.newFriend,
									data.degreeFirst, data.degreeSecond, data.followingB, data.followingH,
									data.mayInterest }) {
								if (kind != null) {
									kinds.add(kind);
								}
							}
						}
						show(kinds);
						if (getActivity() instanceof Callback) {
							((Callback) getActivity()).setBadgeVisible(data != null && data.newFriend != null
									&& data.newFriend.unReadCnt > 0);
						}
					}

					@Override
					public void onFailed() {
						if (getActivity() != null) {
							show(null);
						}
					}
				});
	}

	@Override
	protected String title(ConnectionIndexDetailDto item) {
		return item.typeName;
	}

	@Override
	protected String line(ConnectionIndexDetailDto item) {
		return String.valueOf(item.typeCount);
	}

	@Override
	protected void onRowClick(ConnectionIndexDetailDto item, int position) {
		Intent intent = new Intent(getActivity(), ContactsActivity.class);
		if (item == data.newFriend) {
			intent.setClass(getActivity(), NewFriendsActivity.class);
		} else if (item == data.followingB) {
			intent.setClass(getActivity(), FocusCompanyActivity.class);
		} else if (item == data.followingH) {
			intent.setClass(getActivity(), FocusSelvoliaActivity.class);
		} else if (item == data.mayInterest) {
			intent.putExtra("from_type", 5);
		} else {
			intent.putExtra("isDegreeOne", item == data.degreeFirst);
		}
		startActivity(intent);
		ActivityUtils.startTransition(getActivity());
	}
}
