package com.selvolia.mishu.mvp.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.R;
import com.selvolia.mishu.mvp.view.VocationalMediaView;
import com.selvolia.mishu.net.param.MediaApplyParam;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.ToastUtil;

/**
 * The vocational media application: the info page's rows, the apply button, the form's two texts
 * (send is enabled once both are filled) and sending them.
 */
public class VocationalMediaPresenter implements TextWatcher, View.OnClickListener {
	private final VocationalMediaView view;
	private final Activity activity;

	public VocationalMediaPresenter(final VocationalMediaView view) {
		this.view = view;
		this.activity = (Activity) view;
		// the page binds its views after creating the presenter
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				view.setApplyAdapter(new InfoAdapter(activity.getResources().getStringArray(R.array.vocational_media_info)));
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		view.setCommitEnabled(!TextUtils.isEmpty(view.getProfileText()) && !TextUtils.isEmpty(view.getIndustryText()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.media_apply_info_button:
			view.showApplyLayout();
			break;
		case R.id.media_apply_info_commit:
			commit();
			break;
		default:
			view.onMenuClick(v.getId());
		}
	}

	private void commit() {
		MediaApplyParam param = new MediaApplyParam();
		param.selfIntro = view.getProfileText();
		param.industryView = view.getIndustryText();
		final Dialog loading = view.showLoadingView();
		new RequestBuilder<ApiResponse>(activity).setCallback(new RequestBuilder.Callback<ApiResponse>() {
			@Override
			public void onResponse(ApiResponse response) {
				loading.dismiss();
				if (DensityUtil.checkResponse(activity, response)) {
					view.showApplySuccess();
				}
			}

			@Override
			public void onErrorResponse(RequestError error) {
				loading.dismiss();
				ToastUtil.showToast(activity, "请检查您的网络");
			}
		}, ApiResponse.class).setParam(param).setUrl(ApiConfig.baseUrl + "/a/t/user/media-apply.json").execute();
	}

	/** One line of text a row. */
	static class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final String[] rows;

		InfoAdapter(String[] rows) {
			this.rows = rows;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.event_detail_tab_item, parent, false)) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((TextView) holder.itemView).setText(rows[position]);
		}

		@Override
		public int getItemCount() {
			return rows.length;
		}
	}
}
