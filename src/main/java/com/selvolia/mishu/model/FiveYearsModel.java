/*
 * Fetches the lottery count from the anniversary endpoint and hands the response's inner data
 * object to the listener once DensityUtil.checkResponse accepts it. The model keeps no state of
 * its own: the context is passed on each call and captured by the callback. Failed requests reach
 * no listener.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.result.FiveYearsResult;
import com.selvolia.mishu.util.DensityUtil;

public class FiveYearsModel {

	public FiveYearsModel() {
	}
	
	public interface FiveYearsListener {
		void success(FiveYearsResult.FiveYearsData dataResult);
	}
	
	public void doRequest(final Context context, final FiveYearsListener listener) {
		new RequestBuilder<FiveYearsResult>(context)
			.url(ApiConfig.baseUrl + "/a/t/user/anniversary/lottery_count.json")
			.callback(new RequestBuilder.Callback<FiveYearsResult>() {

				@Override
				public void onResponse(FiveYearsResult data) {
					if (DensityUtil.checkResponse(context, data)) {
						// Only the inner data object is forwarded, not the response wrapper.
						listener.success(data.data);
					}
				}

				@Override
				public void onErrorResponse(RequestError error) {
				}
			}, FiveYearsResult.class)
			.execute();
	}

}
