package com.selvolia.mishu.activity.lpevent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrero.swift.adapter.CommonAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.selvolia.mishu.R;
import com.selvolia.mishu.callback.SubscribeCallback;
import com.selvolia.mishu.model.EventListModel;
import com.selvolia.mishu.net.result.EventListResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The user's events of one kind ("flag_type": 1 published, 2 taken part in, 3 followed, as the
 * events' type says), from the user's events page; a tap opens the event.
 */
public class EventListFragment extends Fragment {

	public static EventListFragment newInstance(int type) {
		EventListFragment fragment = new EventListFragment();
		Bundle args = new Bundle();
		args.putInt("flag_type", type);
		fragment.setArguments(args);
		return fragment;
	}

	final List<EventListResult.ActivityBaseForm> events = new ArrayList<>();
	private CommonAdapter<EventListResult.ActivityBaseForm> adapter;
	private View emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_list, container, false);
		emptyView = view.findViewById(R.id.tv_events_empty);
		ListView list = (ListView) view.findViewById(R.id.lv_events);
		adapter = new CommonAdapter<EventListResult.ActivityBaseForm>(getActivity(), R.layout.item_feeds_message_list, events) {
			@Override
			protected void convert(ViewHolder holder, EventListResult.ActivityBaseForm item, int position) {
				holder.setText(R.id.home_item_title, item.title);
				holder.setText(R.id.home_item_desc, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
						.format(new Date(item.startTime)) + "  " + (item.addr == null ? "" : item.addr));
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				EventDetailActivity.startEventDetail(getActivity(), events.get(position).activityId);
			}
		});
		load();
		return view;
	}

	private void load() {
		final int type = getArguments().getInt("flag_type");
		new EventListModel(getActivity()).getPublishData(new SubscribeCallback<List<EventListResult.ActivityBaseForm>>() {
			@Override
			public void success(List<EventListResult.ActivityBaseForm> result) {
				if (getActivity() == null) {
					return;
				}
				events.clear();
				for (EventListResult.ActivityBaseForm event : result == null
						? new ArrayList<EventListResult.ActivityBaseForm>() : result) {
					if (event.type == type) {
						events.add(event);
					}
				}
				adapter.setData(events);
				emptyView.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void failed() {
				if (getActivity() != null) {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
