/*
 * Requests a list of events from the organized-page endpoint and hands the caller only the list
 * inside the result, or reports failure.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.callback.SubscribeCallback;
import com.selvolia.mishu.net.param.EventListParam;
import com.selvolia.mishu.net.result.EventListResult;
import com.selvolia.mishu.util.DensityUtil;

public class EventListModel {
    Context mContext;

    public EventListModel(Context context) {
        mContext = context;
    }

    public void getPublishData(final SubscribeCallback listener) {
        // A raw, untyped builder is created for each call; the parsed type comes from the
        // EventListResult class passed with the listener below.
        RequestBuilder operate = new RequestBuilder(mContext);
        operate.url(ApiConfig.baseUrl + "/a/t/activity/my-organized-page.json");
        // The arguments are fixed at 0 and 6 on every call, so callers cannot request any other
        // values.
        operate.param(new EventListParam(0, 6)).listener(new RequestBuilder.Listener<EventListResult>() {
            @Override
            public void onResponse(EventListResult response) {
                boolean isValid = DensityUtil.isValid(mContext, response);
                if (listener != null) {
                    if (isValid) {
                        // Success delivers response.data.datas, not the whole result.
                        listener.success(response.data.datas);
                    } else {
                        listener.failed();
                    }
                }
            }

            @Override
            public void onErrorResponse(RequestError networkError) {
                if (listener != null) {
                    listener.failed();
                }
            }
        }, EventListResult.class);
        operate.execute();
    }
}
