/*
 * Reports a read of an answer to the server by its id and ignores the reply.
 */
package com.selvolia.mishu.model;

import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.net.error.RequestError;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.net.param.AnswerReadParam;

/**
 * 回答 阅读数 +1
 */
public class AnswerReadModel {
	/**
	 * One builder is created at construction with the application instance and reused for every
	 * call; clear() drops it.
	 */
	private RequestBuilder<ApiResponse> netOperate;

	public AnswerReadModel() {
		netOperate = new RequestBuilder<ApiResponse>(
				LPApplication.getInstance());
	}

	public void doUpReadCount(long answeId) {
		// After clear(), calls do nothing.
		if (netOperate != null) {
			// Each call resets the URL, parameters and callback on the shared builder before
			// executing it.
			netOperate
					.setUrl(ApiConfig.baseUrl + "/a/t/info/job-talk/read-incr.json")
					.setParam(new AnswerReadParam(answeId))
					.setCallback(new RequestBuilder.ResponseCallback<ApiResponse>() {
						@Override
						public void onResponse(ApiResponse arg0) {

						}

						@Override
						public void onErrorResponse(RequestError arg0) {

						}
					}, ApiResponse.class).execute();
		}

	}

	public void clear() {
		netOperate = null;
	}

}
