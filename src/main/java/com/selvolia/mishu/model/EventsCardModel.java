/*
 * Sends an EventsCardParam to a caller-chosen path under the base URL and reports through
 * EventCardListener. On success the path is echoed back, so one listener can tell several card
 * actions apart.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.EventsCardParam;
import com.selvolia.mishu.util.DensityUtil;

public class EventsCardModel {
    Context mContext;

    public EventsCardModel(Context context) {
        mContext = context;
    }

    public void topThreadCard(final EventCardListener listener, EventsCardParam param, final String path) {
        // With no context or no param the method returns before any request, and neither listener
        // method is called.
        if (mContext == null || param == null) {
            return;
        }
        new RequestBuilder<ApiResponse>(mContext).listener(new RequestBuilder.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                if (DensityUtil.isValid(mContext, apiResponse)) {
                    // The path given to the method is returned unchanged, not anything taken from
                    // the response.
                    listener.success(path);
                } else {
                    listener.failed();
                }
            }

            @Override
            public void onErrorResponse(RequestError networkError) {
                listener.failed();
            }
        }, ApiResponse.class).url(ApiConfig.baseUrl + path).param(param).execute();
    }

    public interface EventCardListener {
        void success(String path);

        void failed();
    }

}
