package com.selvolia.mishu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.MyFeedsActivity;
import com.selvolia.mishu.activity.MyResumeActivity;
import com.selvolia.mishu.activity.NewlyVisitorListActivity;
import com.selvolia.mishu.activity.SettingsActivity;
import com.selvolia.mishu.activity.WhoSeeMeActivity;
import com.selvolia.mishu.activity.YingpinRecordActivity;
import com.selvolia.mishu.activity.fans.MineFansActivity;
import com.selvolia.mishu.activity.media.MyMediaActivity;
import com.selvolia.mishu.feeds.Feeds;
import com.selvolia.mishu.model.MediaModel;
import com.selvolia.mishu.net.result.MinePageResult;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ToastUtils;

/**
 * The mine tab: the user's own page (name, company and title, fans, feeds and new visitors), each
 * opening its page, and the entries to my resume, who viewed it, my applications and the settings.
 */
public class MineFragment extends Fragment implements MediaModel.MediaListener, View.OnClickListener {

	/** The screen that hosts the tab. */
	public interface Callback {
		/** The tab's page, once made. */
		void setViewVisable(View view);
	}

	TextView nameView;
	TextView titleView;
	TextView fansView;
	TextView feedsView;
	TextView visitorsView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_tab_mine, container, false);
		nameView = (TextView) view.findViewById(R.id.home_item_title);
		titleView = (TextView) view.findViewById(R.id.home_item_desc);
		fansView = (TextView) view.findViewById(R.id.home_mine_fans);
		feedsView = (TextView) view.findViewById(R.id.home_mine_feeds);
		visitorsView = (TextView) view.findViewById(R.id.home_mine_visitors);
		for (int id : new int[] { R.id.home_mine_header, R.id.home_mine_fans, R.id.home_mine_feeds,
				R.id.home_mine_visitors, R.id.home_mine_resume, R.id.home_mine_viewed, R.id.home_mine_applied,
				R.id.home_mine_settings }) {
			view.findViewById(id).setOnClickListener(this);
		}
		if (getActivity() instanceof Callback) {
			((Callback) getActivity()).setViewVisable(view);
		}
		new MediaModel(getActivity()).doMyThread(this);
		return view;
	}

	@Override
	public void success(MinePageResult.MinePageDto dto) {
		if (getActivity() == null) {
			return;
		}
		nameView.setText(dto.name);
		titleView.setText((dto.company == null ? "" : dto.company + " ") + (dto.title == null ? "" : dto.title));
		fansView.setText(getString(R.string.home_mine_fans, dto.fansCnt));
		feedsView.setText(getString(R.string.home_mine_feeds, dto.feedsCnt));
		visitorsView.setText(getString(R.string.home_mine_visitors, dto.newVistorCnt));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.home_mine_header:
			intent.setClass(getActivity(), MyMediaActivity.class);
			break;
		case R.id.home_mine_fans:
			intent.setClass(getActivity(), MineFansActivity.class);
			break;
		case R.id.home_mine_feeds:
			intent.setClass(getActivity(), MyFeedsActivity.class).putExtra("isSource", true);
			break;
		case R.id.home_mine_visitors:
			intent.setClass(getActivity(), NewlyVisitorListActivity.class);
			break;
		case R.id.home_mine_resume:
			intent.setClass(getActivity(), MyResumeActivity.class);
			break;
		case R.id.home_mine_viewed:
			WhoSeeMeActivity.setPageIndex(0);
			intent.setClass(getActivity(), WhoSeeMeActivity.class);
			break;
		case R.id.home_mine_applied:
			intent.setClass(getActivity(), YingpinRecordActivity.class);
			break;
		case R.id.home_mine_settings:
			SettingsActivity.launch(getActivity());
			return;
		}
		startActivity(intent);
		ActivityUtils.startTransition(getActivity());
	}

	@Override
	public void failed(String msg) {
		if (getActivity() != null) {
			ToastUtils.show(getActivity(), msg);
		}
	}

	@Override
	public void success(Feeds data) {
	}

	@Override
	public void success(boolean isSuccess) {
	}
}
