package com.selvolia.mishu.activity.fans;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.fragment.TabListFragment;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.model.ObtainAttentionModel;
import com.selvolia.mishu.net.param.ObtainAttentionParam;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists of the follows pages: 0 the people the user follows, 1 and 2 the media users
 * (identity kind 2 and up) they follow.
 */
public class MineFragmentFactory {

	public static Fragment create(int index) {
		FollowsFragment fragment = new FollowsFragment();
		Bundle args = new Bundle();
		args.putBoolean("media", index != 0);
		fragment.setArguments(args);
		return fragment;
	}

	/** The first page of the user's follows (ObtainAttentionModel), media or not; a row opens that user's page. */
	public static class FollowsFragment extends TabListFragment<ConnectionBaseDto> {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = super.onCreateView(inflater, container, savedInstanceState);
			((ListView) view.findViewById(R.id.home_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
					ConnectionBaseDto user = rows.get(position);
					DensityUtil.openUserPage(getActivity(), user.identityKind, user.userId, user.bvEcompId);
				}
			});
			return view;
		}

		@Override
		protected void load() {
			final boolean media = getArguments().getBoolean("media");
			new ObtainAttentionModel(getActivity()).doThread(new ObtainAttentionParam(0),
					new ObtainAttentionModel.ObtainAttentionListener() {
						@Override
						public void success(List<ConnectionBaseDto> datas, int isHaveNext) {
							List<ConnectionBaseDto> shown = new ArrayList<ConnectionBaseDto>();
							for (ConnectionBaseDto user : datas) {
								if (DensityUtil.isMediaUser(user.identityKind) == media) {
									shown.add(user);
								}
							}
							if (getActivity() != null) {
								show(shown);
							}
						}

						@Override
						public void failed(String msg) {
							ToastUtil.show(msg);
						}
					});
		}

		@Override
		protected String title(ConnectionBaseDto item) {
			return item.name;
		}

		@Override
		protected String line(ConnectionBaseDto item) {
			return item.jobTitle + " | " + item.companyName;
		}
	}
}
