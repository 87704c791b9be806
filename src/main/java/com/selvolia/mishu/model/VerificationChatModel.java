/*
 * Asks the server whether a chat may be started (can-chat) and whether a chat may be shown
 * (can-show), reporting each answer through its own listener interface. Both request methods send
 * nothing when param or context is null, build the request on the application instance, and use
 * the passed context for the response check and toasts. The static doVerificationChat is a
 * shortcut that creates a new model and runs the can-chat check.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.net.param.ReceiveVerificationParam;
import com.selvolia.mishu.net.param.VerificationChatParam;
import com.selvolia.mishu.net.result.ReceiveVerificationResult;
import com.selvolia.mishu.net.result.VerificationChatResult;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.ToastUtil;

public class VerificationChatModel {

    /**
     * Outcomes are decided in order: a failed check shows the server message and calls failed(0,
     * ""); a missing data block also gives failed(0, ""); a chatCode of 0 succeeds with the
     * returned sign; any other chatCode is passed on with its ccMsg, so chatCode 3 calls failed(3,
     * ccMsg).
     */
    public void doSendVerification(final VerificationListener listener,final Context context,VerificationChatParam param){
        // With a null param or context nothing is sent and the listener is never called.
        if (param == null || context == null) {
            return;
        }
        new RequestBuilder<>(LPApplication.getInstance())
                .setCallback(new RequestBuilder.Callback<VerificationChatResult>() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        // Network errors look the same as a missing data block, code 0 with empty
                        // text, so callers cannot tell them apart by code.
                        listener.failed(0, "");
                    }

                    @Override
                    public void onResponse(VerificationChatResult result) {
                        if (!DensityUtil.checkResponse(context, result)) {
                            ToastUtil.showToast(context, result.msg);
                            listener.failed(0, "");
                        } else if (result == null || result.data == null) {
                            listener.failed(0, "");
                        } else if (result.data != null && result.data.chatCode == 0) {
                            listener.success(result.data.sign);
                        } else {
                            listener.failed(result.data.chatCode, result.data.ccMsg);
                        }
                    }
                },VerificationChatResult.class)
                .setParam(param)
                .setUrl(ApiConfig.baseUrl + "/a/t/im/can-chat.json")
                .execute();
    }

    /**
     * Success needs both a passing check and chatShow true; a false chatShow goes to the same
     * failed call as network errors and rejected responses.
     */
    public void doReceiveVerification(final ReceiveVerificationListener listener,final Context context,ReceiveVerificationParam param){
        if (param == null || context == null) {
            return;
        }
        new RequestBuilder<>(LPApplication.getInstance())
                .setCallback(new RequestBuilder.Callback<ReceiveVerificationResult>() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        listener.failed();
                    }

                    @Override
                    public void onResponse(ReceiveVerificationResult result) {
                        if (!DensityUtil.checkResponse(context, result)) {
                            ToastUtil.showToast(context, result.msg);
                            listener.failed();
                        } else if (result.data.chatShow){
                            listener.success(result.data.chatShow);
                        }else{
                            listener.failed();
                        }
                    }
                },ReceiveVerificationResult.class)
                .setParam(param)
                .setUrl(ApiConfig.baseUrl + "/a/t/im/can-show.json")
                .execute();
    }

    /**
     * The model holds no fields, so a fresh instance per call carries no state between calls.
     */
    public static void doVerificationChat(VerificationListener listener, Context context, VerificationChatParam param){
        new VerificationChatModel().doSendVerification(listener,context,param);
    }
    public interface VerificationListener{
        void success(String sign);
        void failed(int code,String mediaappsign);
    }

    public interface ReceiveVerificationListener{
        void success(boolean canshow);
        void failed();
    }
}
