package com.selvolia.mishu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.feeds.Feeds;
import com.selvolia.mishu.model.MediaModel;
import com.selvolia.mishu.net.result.MinePageResult;
import com.selvolia.mishu.util.ToastUtils;

/** The mine tab: the user's own page (name, company and title, fans, feeds and new visitors). */
public class MineFragment extends Fragment implements MediaModel.MediaListener {

	/** The screen that hosts the tab. */
	public interface Callback {
		/** The tab's page, once made. */
		void setViewVisable(View view);
	}

	TextView nameView;
	TextView titleView;
	TextView countsView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_tab_mine, container, false);
		nameView = (TextView) view.findViewById(R.id.home_item_title);
		titleView = (TextView) view.findViewById(R.id.home_item_desc);
		countsView = (TextView) view.findViewById(R.id.home_mine_counts);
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
		countsView.setText(getString(R.string.home_mine_counts, dto.fansCnt, dto.feedsCnt, dto.newVistorCnt));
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
