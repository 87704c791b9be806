/*
 * Follows or unfollows a company through one of two endpoints, using a parameter object that
 * setParam must build first. addCompany picks the endpoint from the selected flag, sends the
 * stored parameters and reports either the relation returned by the server or a failure.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.net.error.RequestError;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.AddOrCancelCompanyParam;
import com.selvolia.mishu.net.result.AddOrCancelCompanyResult;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.util.DensityUtil;

/**
 * 关注/取消关注公司
 */
public class AddOrCancelCompanyModel {

	/**
	 * Built by setParam and reused by every later addCompany call until it is replaced.
	 */
	private AddOrCancelCompanyParam param;

	public void setParam(long ecompId, String userKind) {
		param = new AddOrCancelCompanyParam();
		param.ecompId = ecompId;
		param.userKind = userKind;
	}

	public AddOrCancelCompanyParam getParam() {
		return param;
	}

	public void addCompany(final AddOrCancelListener listener,
			final int selected, final Context context) {
		// If setParam has not been called, the listener fails at once and no request is sent.
		if (param == null) {
			listener.onFailed();
			return;
		}

		String uri;

		// A value of 0 selects the follow endpoint and records a tracking event; any other value
		// selects the cancel endpoint.
		if (selected == 0) {
			uri = ApiConfig.baseUrl + "/a/t/conn/follow-e.json";
			EventTracker.onEvent(context, "c", "C000000913");
		} else {
			uri = ApiConfig.baseUrl + "/a/t/conn/cancel-e.json";
		}

		new RequestBuilder<AddOrCancelCompanyResult>(
				context)
				.setCallback(new RequestBuilder.ResponseCallback<AddOrCancelCompanyResult>() {

					@Override
					public void onErrorResponse(RequestError arg0) {
						listener.onFailed();
					}

					@Override
					public void onResponse(AddOrCancelCompanyResult response) {
						if (DensityUtil.isSuccess(context, response)) {
							// The server's relation string is passed on as the new status.
							listener.onSuccess(response.data.relation);
						} else {
							listener.onFailed();
						}
					}
				}, AddOrCancelCompanyResult.class).setUrl(uri).setParam(param).execute();

	}

	public interface AddOrCancelListener {

		/**
		 * 关注/取消关注公司成功
		 */
		public void onSuccess(String status);

		/**
		 * 关注/取消关注公司失败
		 */
		public void onFailed();
	}
}
