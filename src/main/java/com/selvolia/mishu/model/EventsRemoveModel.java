/*
 * Sends a delete request for an event feed entry, with the EventsCardParam as its parameters. It
 * calls success only when DensityUtil.checkResponse accepts the reply.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.EventsCardParam;
import com.selvolia.mishu.util.DensityUtil;

/**
 * 删除活动
 */
public class EventsRemoveModel {

	Context mContext;
	
	public interface EventsRemoveListener {
		void success();
	}
	
	public EventsRemoveModel(Context context) {
		mContext = context;
	}

	/**
	 * There is no null guard here, so the request is built with whatever mContext and param are
	 * given. The listener is used only after an accepted reply, and errors call nothing.
	 */
	public void eventsRemoveThread(final EventsRemoveListener listener, EventsCardParam param) {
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
		.url(ApiConfig.baseUrl + "/a/t/activity/feed/delete.json")
		.param(param)
		.execute();
	}
}
