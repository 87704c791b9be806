/*
 * Fetches company detail for a stored parameter and context and reports the outcome through a
 * two-method listener. The response must pass DensityUtil.checkResult and carry data. When it
 * does, a CompanyNameEvent with the company name is posted first, and then success is called.
 * Every other path calls failed, including a missing parameter or context.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.event.EventCenter;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.event.CompanyNameEvent;
import com.selvolia.mishu.net.param.CompanyOverViewParam;
import com.selvolia.mishu.net.result.CompanyPageResult;
import com.selvolia.mishu.util.DensityUtil;

public class CompanyOverviewModel {
	private CompanyOverViewParam mPram;
	Context mContext;

	public CompanyOverviewModel(CompanyOverViewParam param, Context context) {
		mPram = param;
		mContext = context;

	}

	public void doRequest(final CompanyOverviewListener listener) {
		// Without a parameter or context no request is made, and failed runs before doRequest
		// returns.
		if (mPram != null && mContext != null) {
			new RequestBuilder<CompanyPageResult>(mContext)
					.url(ApiConfig.BASE_URL + "/a/t/ecomp/detail.json")
					.callback(new RequestBuilder.Callback<CompanyPageResult>() {

						@Override
						public void onErrorResponse(RequestError error) {

							listener.failed();
						}

						@Override
						public void onResponse(CompanyPageResult response) {
							// A rejected response and a null data field both end in the same
							// failed call as a network error.
							if (!DensityUtil.checkResult(mContext, response)) {
								listener.failed();
							} else {
								if (response.data == null) {
									listener.failed();
								} else {
									// The event is posted before the listener's success is called.
									EventCenter.getInstance().post(new CompanyNameEvent(response.data.name));
									listener.success(response.data);
								}

							}

						}
					}, CompanyPageResult.class).param(mPram).timeout(20000)
					.execute();
		} else {
			listener.failed();
		}

	}



	public interface CompanyOverviewListener {
		void success(CompanyPageResult.CompanyData data);

		void failed();
	}
}
