/*
 * Sends a phone verification code request for the given parameters and reports the outcome to an
 * AchieveCodeListener. The context is held weakly; once it has been collected, the call returns
 * without sending a request or notifying the listener.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.net.error.RequestError;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.ValidateUserPhoneUpParam;
import com.selvolia.mishu.util.DensityUtil;

import java.lang.ref.WeakReference;

/**
 * 获取手机验证码
 */
public class AchieveMessageModel {

    private WeakReference<Context> weakReference;

    public AchieveMessageModel(Context context) {
        weakReference = new WeakReference<Context>(context);
    }

    /**
     * 处理
     */
    public void handleRequestAchieve(ValidateUserPhoneUpParam param, final AchieveCodeListener listener) {
        if (weakReference == null) {
            return;
        }

        // The context is resolved once per call, and the callback keeps this strong reference
        // until the request completes.
        final Context context = weakReference.get();
        if (context == null) {
            return;
        }

        new RequestBuilder<ApiResponse>(context).setCallback(new RequestBuilder.ResponseCallback<ApiResponse>() {

            @Override
            public void onErrorResponse(RequestError arg0) {
                // The error object is turned into text with String.valueOf, which gives "null" for
                // a null error.
                listener.achieveFailed(String.valueOf(arg0));
            }

            @Override
            public void onResponse(ApiResponse response) {
                // A response that DensityUtil.isSuccess rejects is reported with its msg field;
                // otherwise the success callback carries no data.
                if (!DensityUtil.isSuccess(context, response)) {
                    listener.achieveFailed(response.msg);
                } else {
                    listener.achieveSuccess();
                }
            }
        }, ApiResponse.class).setUrl(ApiConfig.baseUrl + "/a/n/auth/send-mobile-verifycode.json").setParam(param).execute();
    }

    public interface AchieveCodeListener {

        /**
         * 获取验证码失败
         */
        public void achieveFailed(String errorMsg);

        /**
         * 获取验证码成功
         */
        public void achieveSuccess();
    }
}
