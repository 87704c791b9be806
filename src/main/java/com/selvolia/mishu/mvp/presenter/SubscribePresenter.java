package com.selvolia.mishu.mvp.presenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrero.swift.activity.SwiftActivity;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.R;
import com.selvolia.mishu.callback.SubscribeCallback;
import com.selvolia.mishu.model.SubscribeModel;
import com.selvolia.mishu.model.SubscribeResult;
import com.selvolia.mishu.mvp.view.SubscribeView;
import com.selvolia.mishu.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscriptions page: the feeds of second-degree connections, then one row per industry, each
 * with its subscribe button (SubscribeModel). A row that may not be cancelled keeps its button off;
 * after each change the list is read again.
 */
public class SubscribePresenter {
	private final SubscribeView view;
	private final SwiftActivity activity;
	private final SubscribeModel model;
	private final Adapter adapter = new Adapter();
	private SubscribeResult.Data data;

	public SubscribePresenter(SubscribeView view) {
		this.view = view;
		this.activity = (SwiftActivity) view;
		this.model = new SubscribeModel(activity);
	}

	public void loadData() {
		activity.showLoadingView();
		new RequestBuilder<SubscribeResult>(activity).setCallback(new RequestBuilder.Callback<SubscribeResult>() {
			@Override
			public void onResponse(SubscribeResult result) {
				activity.hideLoadingView();
				if (DensityUtil.checkResponse(activity, result) && result.data != null) {
					data = result.data;
					if (view.getRecyclerView().getAdapter() == null) {
						view.getRecyclerView().setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
				} else {
					activity.showError();
				}
			}

			@Override
			public void onErrorResponse(RequestError error) {
				activity.hideLoadingView();
				activity.showError();
			}
		}, SubscribeResult.class).setUrl(ApiConfig.baseUrl + "/a/t/sns/subscribe/list.json").execute();
	}

	public void reload() {
		loadData();
	}

	/** Row 0: second-degree connections; then the industries. */
	class Adapter extends RecyclerView.Adapter<Holder> {
		@Override
		public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feeds_subscribe_item, parent, false));
		}

		@Override
		public void onBindViewHolder(final Holder holder, int position) {
			if (position == 0) {
				holder.bind(activity.getString(R.string.feeds_degree2), activity.getString(R.string.feeds_degree2_info),
						data.suscribedDegree2, true);
				holder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final boolean subscribe = !data.suscribedDegree2;
						model.subscribeColleague(subscribe, new SubscribeCallback<Object>() {
							@Override
							public void onSuccess(Object result) {
								loadData();
							}
						});
					}
				});
				return;
			}
			final SubscribeResult.IndustryForm industry = industries().get(position - 1);
			holder.bind(industry.name, industry.info, industry.subscribed, !industry.subscribed || industry.canCancel);
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final boolean subscribe = !industry.subscribed;
					model.subscribe(industry.code, subscribe, new SubscribeCallback<Object>() {
						@Override
						public void onSuccess(Object result) {
							loadData();
						}
					});
				}
			});
		}

		@Override
		public int getItemCount() {
			return data == null ? 0 : industries().size() + 1;
		}

		private List<SubscribeResult.IndustryForm> industries() {
			return data.industrySubscribeDtos == null ? new ArrayList<SubscribeResult.IndustryForm>() : data.industrySubscribeDtos;
		}
	}

	class Holder extends RecyclerView.ViewHolder {
		final TextView name;
		final TextView info;
		final TextView button;

		Holder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.feeds_subscribe_name);
			info = (TextView) itemView.findViewById(R.id.feeds_subscribe_info);
			button = (TextView) itemView.findViewById(R.id.feeds_subscribe_button);
		}

		void bind(String title, String text, boolean subscribed, boolean enabled) {
			name.setText(title);
			info.setText(text);
			button.setSelected(subscribed);
			button.setText(subscribed ? R.string.feeds_subscribed : R.string.feeds_subscribe);
			button.setEnabled(enabled);
		}
	}
}
