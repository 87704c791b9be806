package com.selvolia.mishu.mvp.presenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.callback.SubscribeCallback;
import com.selvolia.mishu.feeds.UserBaseDto;
import com.selvolia.mishu.model.EventDetailModel;
import com.selvolia.mishu.mvp.view.EventListView;
import com.selvolia.mishu.net.result.EventDetailResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The people of an event for EventAttentionAndSignUpListActivity: those signed up (list type 1) or
 * following it (2), as the event's detail lists them.
 */
public class EventListPresenter {
	private final EventListView view;
	private final EventDetailModel model;
	private final EventListAdapter adapter;

	public EventListPresenter(EventListView view) {
		this.view = view;
		adapter = new EventListAdapter();
		model = new EventDetailModel((Activity) view);
		model.setModelListener(new SubscribeCallback<EventDetailResult>() {
			@Override
			public void success(EventDetailResult result) {
				show(result.data);
			}

			@Override
			public void failed() {
				EventListPresenter.this.view.getRecyclerView().refreshComplete();
				EventListPresenter.this.view.showError();
			}
		});
	}

	public void start() {
		loadData(false);
	}

	/** Loads the event again (the list comes whole, so there is no next page to load). */
	public void loadData(boolean loadMore) {
		model.loadEventDetail(view.getEventId());
	}

	final void show(EventDetailResult.EventDetailData data) {
		view.getRecyclerView().refreshComplete();
		List<UserBaseDto> people = data == null ? null : view.getListType() == 1 ? data.regUsers : data.followUsers;
		if (people == null || people.isEmpty()) {
			view.showEmpty();
			return;
		}
		adapter.people = people;
		view.showList(adapter);
	}

	/** One person a row. */
	public static class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		List<UserBaseDto> people = new ArrayList<>();

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_detail_tab_item, parent, false);
			return new RecyclerView.ViewHolder(row) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((TextView) holder.itemView).setText(people.get(position).getName());
		}

		@Override
		public int getItemCount() {
			return people.size();
		}
	}
}
