/*
 * Requests the connection index endpoint and forwards the result to a ResultListener.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.listener.ResultListener;
import com.selvolia.mishu.net.result.ConectionIndexResult;
import com.selvolia.mishu.util.DensityUtil;

public class ConectionIndexResultModel {

	/**
	 * The same context builds the request and is handed to checkResult inside the callback.
	 */
	Context context;

	public ConectionIndexResultModel(Context context) {
		super();
		this.context = context;
	}

	/**
	 * onSuccess runs only when checkResult accepts the response. A response it rejects, like an
	 * error, calls onFailed.
	 */
	public void handConectionIndexResultModel(final ResultListener<ConectionIndexResult> callback) {
		// Unlike the other models here, the Context itself is passed to param rather than a
		// dedicated parameter object.
		new RequestBuilder<ConectionIndexResult>(context)
				.url(ApiConfig.BASE_URL + "/a/t/conn/index.json")
				.callback(new RequestBuilder.Callback<ConectionIndexResult>() {

					@Override
					public void onResponse(ConectionIndexResult response) {
						if (DensityUtil.checkResult(context, response)) {
							callback.onSuccess(response);
						} else {
							callback.onFailed();
						}
					}

					@Override
					public void onErrorResponse(RequestError error) {
						// Transport errors and rejected responses reach the same no-argument
						// onFailed, so the caller cannot tell which occurred.
						callback.onFailed();
					}

				}, ConectionIndexResult.class).param(context)
				.execute();

	}
}
