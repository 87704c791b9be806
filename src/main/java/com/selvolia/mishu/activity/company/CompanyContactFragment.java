package com.selvolia.mishu.activity.company;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvolia.mishu.widget.RecommendFriendsCardView;

/**
 * The company page's third tab: the people of the company among the user's connections, as the
 * friends card shows them; from: the page it was opened from.
 */
public class CompanyContactFragment extends Fragment {

	public static CompanyContactFragment newInstance(int compId, String from) {
		CompanyContactFragment fragment = new CompanyContactFragment();
		Bundle args = new Bundle();
		args.putInt("compId", compId);
		args.putString("from", from);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RecommendFriendsCardView card = new RecommendFriendsCardView(getActivity());
		int compId = getArguments().getInt("compId");
		card.setUserInfo(compId, null);
		card.loadFriends(compId);
		return card;
	}
}
