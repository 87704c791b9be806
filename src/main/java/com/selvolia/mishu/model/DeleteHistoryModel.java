/*
 * Asks the server to remove a chat contact by emId, using the application context, and ignores the
 * reply.
 */
package com.selvolia.mishu.model;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.model.result.BaseResult;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.net.param.DeleteHistoryParam;

public class DeleteHistoryModel {
    public static void handleDeleteHistoryChat(long emId) {

        // Both callbacks are empty, so neither success nor failure reaches the caller or changes
        // local state.
        new RequestBuilder<BaseResult>(LPApplication.getContext()).param(new DeleteHistoryParam(emId)).callback(new RequestBuilder.Callback<BaseResult>() {
            @Override
            public void onErrorResponse(RequestError error) {

            }

            @Override
            public void onResponse(BaseResult response) {
            }
        }, BaseResult.class).url(ApiConfig.BASE_URL + "/a/t/im/remove-contact.json").execute();

    }

}
