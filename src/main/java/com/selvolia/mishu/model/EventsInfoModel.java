/*
 * Requests simple event info for an EventDetailParam. It passes the response's data object to an
 * EventsInfoListener, or calls failed when the check fails, the data is absent or the network
 * errors.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.EventDetailParam;
import com.selvolia.mishu.net.result.EventsInfoResult;
import com.selvolia.mishu.util.DensityUtil;

public class EventsInfoModel {
    Context mContext;

    public EventsInfoModel(Context context) {
        mContext = context;
    }

    public void handleRequestInfo(final EventsInfoListener listener, EventDetailParam param) {
        // A null context or param ends the call silently, with neither listener method invoked.
        if (mContext == null || param == null) {
            return;
        }
        new RequestBuilder<EventsInfoResult>(mContext).listener(new RequestBuilder.Listener<EventsInfoResult>() {
            @Override
            public void onResponse(EventsInfoResult resp) {
                if (!DensityUtil.isValid(mContext, resp)) {
                    listener.failed();
                } else {
                    // A response that passes DensityUtil.isValid but carries no data still counts
                    // as a failure, so success always receives a non-null info object.
                    if (resp.data == null) {
                        listener.failed();
                    } else {
                        listener.success(resp.data);
                    }
                }
            }

            @Override
            public void onErrorResponse(RequestError networkError) {
                listener.failed();
            }
        }, EventsInfoResult.class).param(param).url(ApiConfig.baseUrl + "/a/t/activity/simple-info.json").execute();
    }

    /**
     * Callback for handleRequestInfo; one of its two methods runs for each executed request.
     */
    public interface EventsInfoListener {
        void failed();

        void success(EventsInfoResult.EventsInfo eventsInfo);
    }
}
