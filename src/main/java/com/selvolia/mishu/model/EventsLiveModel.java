/*
 * Loads a feed from a caller-given path under the base URL and hands the parsed Feeds to a
 * LiveListener. Each request sends the LiveEventsParam fixed at construction. The builder is
 * marked cacheable and not silent before execute.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.feeds.Feeds;
import com.selvolia.mishu.net.param.LiveEventsParam;
import com.selvolia.mishu.net.result.LiveEventsResult;
import com.selvolia.mishu.util.DensityUtil;

public class EventsLiveModel {
    Context mContext;
    /**
     * Given once in the constructor and sent unchanged with every handleOfficialLive call. The
     * same object reference is reused, so changes made to it by the caller show up in later
     * requests.
     */
    private LiveEventsParam mParam;

    public EventsLiveModel(LiveEventsParam param, Context context) {
        this.mParam = param;
        mContext = context;
    }


    public void handleOfficialLive(final LiveListener listener, String path) {
        new RequestBuilder<LiveEventsResult>(mContext).listener(new RequestBuilder.Listener<LiveEventsResult>() {
            @Override
            public void onResponse(LiveEventsResult apiResponse) {
                if (!DensityUtil.isValid(mContext, apiResponse)) {
                    listener.failed();
                } else {
                    // Valid responses without data are reported as failed, and the return keeps
                    // success from also running.
                    if (apiResponse.data == null) {
                        listener.failed();
                        return;
                    }
                    listener.success(apiResponse.data);
                }
            }

            @Override
            public void onErrorResponse(RequestError networkError) {
                listener.failed();
            }
        }, LiveEventsResult.class).url(ApiConfig.baseUrl + path).context(mContext).setCacheable(true).param(mParam).setSilent(false).execute();
    }

    /**
     * success receives the response's data field directly, so LiveEventsResult.data is of type
     * Feeds.
     */
    public interface LiveListener {
        void success(Feeds feeds);

        void failed();
    }

}
