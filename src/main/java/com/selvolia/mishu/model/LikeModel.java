/*
 * Sends a like request to a caller-chosen path under ApiConfig.baseUrl. When the reply is
 * accepted, it calls back with that same path, so the listener learns which path succeeded. A null
 * param or context skips the request silently, and errors reach no listener.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.ClickLikeParam;
import com.selvolia.mishu.util.DensityUtil;

/**
 * 活动点赞model
 */
public class LikeModel {

	Context mContext;
	
	public interface LikeListener {
		/**
		 * Receives the path given to handleClick, not a full URL.
		 */
		void success(String url);
	}
	
	public LikeModel(Context context) {
		mContext = context;
	}

	public void handleClick(final String path, ClickLikeParam param, final LikeListener listener) {
		if (param == null || mContext == null) {
			return;
		}
		new RequestBuilder<ApiResponse>(mContext)
			.callback(new RequestBuilder.Callback<ApiResponse>() {
				@Override
				public void onResponse(ApiResponse data) {
					if (DensityUtil.checkResponse(mContext, data)) {
						listener.success(path);
					}
				}
				@Override
				public void onErrorResponse(RequestError error) {
					
				}
			}, ApiResponse.class)
		.url(ApiConfig.baseUrl + path)
		.param(param)
		.execute();
	}
}
