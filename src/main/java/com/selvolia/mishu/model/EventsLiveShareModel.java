/*
 * Posts a share-live-to-feed request for an event and notifies the caller only when
 * DensityUtil.checkResponse accepts the reply. A missing context or param makes handleRequestShare
 * return without sending anything. Network errors and rejected replies reach no listener, so in
 * those cases the caller hears nothing.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.EventDetailParam;
import com.selvolia.mishu.util.DensityUtil;

/**
 * 分享直播
 */
public class EventsLiveShareModel {

	Context mContext;
	
	/**
	 * Called at most once per accepted response, and it carries no data.
	 */
	public interface EventsShareListener {
		void success();
	}
	public EventsLiveShareModel(Context context) {
		mContext = context;
	}

	public void handleRequestShare(final EventsShareListener listener, final EventDetailParam param) {
		if (mContext == null || param == null) {
			return;
		}
			
		new RequestBuilder<ApiResponse>(mContext)
			.callback(new RequestBuilder.Callback<ApiResponse>() {
				@Override
				public void onResponse(ApiResponse data) {
					if (DensityUtil.checkResponse(mContext, data)) {
						listener.success();
					}
				}

				@Override
				public void onErrorResponse(RequestError error) {
					
				}
			}, ApiResponse.class)
		.param(param)
		.url(ApiConfig.baseUrl + "/a/t/activity/share-live-to-feed.json")
		.execute();
	}
}
