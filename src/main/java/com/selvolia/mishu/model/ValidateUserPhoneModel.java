/*
 * Sends a phone-binding validation request built from the given parameters and reports the outcome
 * through a listener. The model keeps the Context it was built with and uses it both to create the
 * request and to check the response with DensityUtil.checkResponse. A network error or a response
 * that fails the check calls failed; a passing response calls success.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.ValidateUserPhoneParam;
import com.selvolia.mishu.util.DensityUtil;

public class ValidateUserPhoneModel {

    Context mContext;

    public ValidateUserPhoneModel(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The listener must be non-null, since every outcome, error or response, calls it.
     */
    public void handleValidateUserPhone(ValidateUserPhoneParam param, final ValidateUserPhoneListener listener){
        new RequestBuilder<>(mContext)
                .setParam(param)
                .setCallback(new RequestBuilder.Callback<ApiResponse>() {
                    // A network error calls failed with the error's text.
                    @Override
                    public void onErrorResponse(RequestError error) {
                        listener.failed(String.valueOf(error));
                    }

                    @Override
                    public void onResponse(ApiResponse response) {
                        if (!DensityUtil.checkResponse(mContext,response)){
                            // On a rejected response the listener receives the response code as
                            // its text, not a readable message.
                            listener.failed(response.code);
                        }else {
                            listener.success();
                        }
                    }
                },ApiResponse.class)
                .setUrl(ApiConfig.baseUrl + "/a/t/user/bind-tel.json")
                .execute();
    }

    public interface ValidateUserPhoneListener{
        public void success();
        public void failed(String msg);
    }
}
