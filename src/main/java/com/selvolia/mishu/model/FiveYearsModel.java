package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.network.base.param.VersionCheckParam;
import com.calrero.swift.network.error.ApiError;
import com.calrero.swift.network.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.result.FiveYearsResult;
import com.selvolia.mishu.util.DensityUtil;

public class FiveYearsModel {

	public FiveYearsModel() {
	}
	
	public interface FiveYearsListener {
		void success(FiveYearsResult.FiveYearsData dataResult);
	}
	
	/**
	 * No parameter object is sent. data.data goes to the listener without a null check, and only
	 * after DensityUtil.checkResponse accepts the result. Errors are ignored, so the listener may
	 * never hear back.
	 */
	public void doRequest(final Context context, final FiveYearsListener listener) {
		new RequestBuilder<VersionCheckParam, FiveYearsResult>(context)
			.url(ApiConfig.baseUrl + "/a/t/user/anniversary/lottery_count.json")
			.callback(new RequestBuilder.Callback<FiveYearsResult>() {

				@Override
				public void onResponse(FiveYearsResult data) {
					if (DensityUtil.checkResponse(context, data)) {
						listener.success(data.data);
					}
				}

				@Override
				public void onErrorResponse(ApiError error) {
				}
			}, FiveYearsResult.class)
			.execute();
	}

}
