/*
 * Batches read feed ids in a static list shared by all instances and sends them in one request.
 * Callers add ids with addFeedId, then doThread posts the whole list when it is not empty.
 * clearIds empties the list whether the request succeeds or fails, so a failed batch is dropped
 * rather than kept for a retry.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.model.result.BaseResult;
import com.calrero.swift.net.request.http.HttpRequest;
import com.calrero.swift.util.CollectionUtils;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.MediaReadParam;

import java.util.ArrayList;
import java.util.List;

public class MediaReadModel {
    private Context context;
    public static List<Long> mList = new ArrayList<Long>();
    public MediaReadModel(Context context) {
        // Keeps the application context, so the model holds no reference to an Activity.
        this.context = context.getApplicationContext();
    }

    public static void addFeedId(long feedId) {
        if(mList != null) {
            mList.add(feedId);
        }
    }

    public static void clearIds() {
        if(mList != null) {
            mList.clear();
        }
    }

    public void doThread() {
        if(this.context != null) {
            // An empty list sends nothing and leaves the list as it is.
            if(!CollectionUtils.isEmpty(mList)) {
                MediaReadParam mediaReadParam = new MediaReadParam(mList);
                HttpRequest thread = new HttpRequest(context);

                thread.url(ApiConfig.HOST + "/a/t/sns/feed/read-incr.json")
                        .callback(new HttpRequest.ResponseListener<BaseResult>() {
                            @Override
                            public void onResponse(BaseResult response) {
                                // Clearing happens only once the response arrives, so ids added
                                // while the request is in flight are cleared too.
                                clearIds();
                            }

                            @Override
                            public void onErrorResponse(RequestError error) {
                                clearIds();
                            }
                        }, BaseResult.class)
                        .param(mediaReadParam)
                        .submit();
            }
        }
    }
}
