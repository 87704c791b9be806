/*
 * Adds a user to or removes one from the blacklist, and checks whether another user is
 * blacklisted, with one RequestBuilder request each. The context is held strongly. Both methods
 * notify the listener only when DensityUtil.isSuccess accepts the response; errors and rejected
 * responses produce no callback.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.net.error.RequestError;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.BlackListParam;
import com.selvolia.mishu.net.result.BlackListResult;
import com.selvolia.mishu.util.DensityUtil;

/**
 * 黑名单Model
 */
public class BlackListModel {

	Context mContext;

	public BlackListModel(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 加入或移除黑名单
	 */
	public void handleBlackList(BlackListParam param, final String uri,
			final BlackListListener listener) {

		// With a null context, nothing is sent.
		if (mContext == null) {
			return;
		}

		new RequestBuilder<ApiResponse>(mContext).setCallback(
				new RequestBuilder.ResponseCallback<ApiResponse>() {

					@Override
					public void onErrorResponse(RequestError arg0) {

					}

					@Override
					public void onResponse(ApiResponse result) {
						if (DensityUtil.isSuccess(mContext,result)) {
							// The caller's own uri is echoed back, so one listener can serve
							// several endpoints.
							listener.success( uri);
						}
					}
				}, ApiResponse.class).setUrl(ApiConfig.baseUrl + uri).setParam(param).execute();
	}

	/**
	 * 检测对方用户是否在黑名单列表中
	 * 
	 */
	public void checkBlackList(BlackListParam param,
			final BlackListListener listener) {
		if (mContext == null) {
			return;
		}

		new RequestBuilder<BlackListResult>(mContext).setCallback(
				new RequestBuilder.ResponseCallback<BlackListResult>() {

					@Override
					public void onErrorResponse(RequestError arg0) {

					}

					@Override
					public void onResponse(BlackListResult result) {
						if (DensityUtil.isSuccess(mContext,result)) {
							// Delivers the server's contain flag through the boolean overload of
							// success.
							listener.success( result.data.contain);
						}
					}
				}, BlackListResult.class)
				.setUrl(ApiConfig.baseUrl + "/a/t/user/black-list/contain.json")
				.setParam(param).execute();
	}

	/**
	 * The two success overloads differ by argument type: String after an add or remove, boolean
	 * after a check.
	 */
	public interface BlackListListener {

		/**
		 * 拉黑/移除
		 */
		void success(String uri);
		
		/**
		 * 检测结果
		 */
		void success(boolean status);
	}
}
