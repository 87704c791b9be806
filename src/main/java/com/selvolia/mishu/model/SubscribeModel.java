/*
 * Changes subscriptions on the server and shows a toast with the result. subscribe sends the given
 * industry ids with a subscribe or unsubscribe flag. subscribeColleague sends the same kind of
 * param, with an empty id string, to a second endpoint. Both pass their outcome to subscribeToast
 * before calling the optional callback.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.http.HttpRequest;
import com.calrero.swift.net.request.http.HttpRequest.ResponseCallback;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.callback.SubscribeCallback;
import com.selvolia.mishu.net.param.SubscribeParam;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.ToastUtil;

/***
 * 订阅或取消订阅
 *
 */
public class SubscribeModel {

	final Context mContext;

	public SubscribeModel(Context context) {
		super();
		this.mContext = context;
	}

	/***
	 * 点击订阅或取消订阅
	 * 
	 * @param industryIds 订阅的行业id
	 * @param subscribe 为true说明是要订阅，false为取消订阅
	 */
	public void subscribe(String industryIds,final boolean subscribe,final SubscribeCallback callback) { 
		new HttpRequest<SubscribeParam, ApiResponse>(mContext)
				.setUrl(ApiConfig.baseUrl+ "/a/t/sns/subscribe/industry-update.json")
				.setParam(new SubscribeParam(industryIds, subscribe))
				.setCallback(new ResponseCallback<ApiResponse>() {
					@Override
					public void onResponse(ApiResponse res) {
						// The toast is shown before the callback runs, and it is shown even when
						// callback is null.
						boolean isOk = DensityUtil.isResponseOk(mContext, res);
						subscribeToast(subscribe, isOk);

						if (callback != null) {
							if (isOk) {
								callback.onSuccess(res);
							} else {
								callback.onFailed();
							}
						}
					}

					@Override
					public void onErrorResponse(RequestError error) {
						subscribeToast(subscribe, false);

						if (callback != null) {
							callback.onFailed();
						}
					}
				}, ApiResponse.class).execute();
	}

	public void subscribeColleague(final boolean subscribe, final SubscribeCallback callback) {
		new HttpRequest<SubscribeParam, ApiResponse>(mContext)
				.setUrl(ApiConfig.baseUrl + "/a/t/sns/subscribe/degree2-update.json")
				.setParam(new SubscribeParam("", subscribe))
				.setCallback(new ResponseCallback<ApiResponse>() {
					@Override
					public void onResponse(ApiResponse res) {
						boolean isOk = DensityUtil.isResponseOk(mContext, res);
						subscribeToast(subscribe, isOk);

						if (callback != null) {
							if (isOk) {
								callback.onSuccess(res);
							} else {
								callback.onFailed();
							}
						}
					}

					@Override
					public void onErrorResponse(RequestError error) {
						// A transport error shows the failure toast for the requested action, just
						// like a rejected response.
						subscribeToast(subscribe, false);
						if (callback != null) {
							callback.onFailed();
						}
					}
				}, ApiResponse.class).execute();
	}

	/**
	 * Picks one of four messages from the two flags: subscribed, subscribe failed, unsubscribed,
	 * unsubscribe failed. For example, isSubscribe false and isOk true shows the unsubscribed
	 * message.
	 */
	final void subscribeToast(boolean isSubscribe, boolean isOk) {
		if (isSubscribe) {
			if (isOk) {
				ToastUtil.show("已订阅");
			} else {
				ToastUtil.show("订阅失败");
			}
		} else {
			if (isOk) {
				ToastUtil.show("已取消订阅");
			} else {
				ToastUtil.show("取消订阅失败");
			}
		}
	}

}
