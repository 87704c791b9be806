/*
 * Queries the media-apply-status endpoint for the application state, in two ways. The first
 * overload passes the parsed result to a SubscribeCallback and lets the caller decide what to do;
 * the second acts on it itself, opening the application screen when nothing is pending or showing
 * a notice dialog when an application is under review. Both use the Context given to the
 * constructor for the request, the response check and any UI.
 */
package com.selvolia.mishu.model;

import android.app.Activity;
import android.content.Context;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.activity.VocationalMediaActivity;
import com.selvolia.mishu.network.NetworkInfo2;
import com.selvolia.mishu.callback.SubscribeCallback;
import com.selvolia.mishu.net.result.VocationalMediaApplyCheckResult;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.ToastUtil;

public class VocationalMediaApplyCheckModel {
    Context context;
    public VocationalMediaApplyCheckModel(Context context) {
        this.context = context;
    }

    /**
     * Reports only success or failure: network errors and responses that fail checkResponse both
     * call onFailure without any details.
     */
    public void handedVocationalMediaApplyCheckResult(final SubscribeCallback<VocationalMediaApplyCheckResult> callback){
        new RequestBuilder<>(context)
                .setCallback(new RequestBuilder.Callback<VocationalMediaApplyCheckResult>() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        callback.onFailure();
                    }

                    @Override
                    public void onResponse(VocationalMediaApplyCheckResult response) {
                        if (!DensityUtil.checkResponse(context,response)){
                            callback.onFailure();
                        }else {
                            callback.onSuccess(response);
                        }
                    }
                },VocationalMediaApplyCheckResult.class)
                .setUrl(ApiConfig.baseUrl + "/a/t/user/media-apply-status.json")
                .execute();
    }

    /**
     * Variant with no callback; all handling happens inside this method as UI feedback.
     */
    public void handedVocationalMediaApplyCheckResult(){
        new RequestBuilder<>(context)
                .setCallback(new RequestBuilder.Callback<VocationalMediaApplyCheckResult>() {

                    @Override
                    public void onErrorResponse(RequestError error) {
                        // A network error only shows a toast asking the user to check the network.
                        ToastUtil.showToast(context, "请检查您的网络");
                    }

                    @Override
                    public void onResponse(VocationalMediaApplyCheckResult response) {
                        // A response that fails checkResponse gets no further action in this
                        // method.
                        if (!DensityUtil.checkResponse(context,response)){
                        }else {
                                // applying false means no application is under review, so the user
                                // may start one.
                                if (!response.data.applying){
                                    // Launching needs an Activity; with any other Context nothing
                                    // opens.
                                    if (context instanceof Activity){
                                        // The flag passed is false when
                                        // ActionBarHelper.getUserType() returns 2 and true for
                                        // every other type.
                                        VocationalMediaActivity.launch ((Activity) context,ActionBarHelper.getUserType() == 2 ? false : true);
                                    }
                                }else{
                                    // While an application is pending, a dialog says it is under
                                    // review; the confirm callback passed to it is empty.
                                    ToastUtil.showDialog(context, "提示", "您提交的资料申请正在审核\n我们会尽快处理，请耐心等待", "确定", new NetworkInfo2() {
                                        @Override
                                        public void execute() {

                                        }
                                    }, true);
                                }
                        }
                    }
                },VocationalMediaApplyCheckResult.class)
                .setUrl(ApiConfig.baseUrl + "/a/t/user/media-apply-status.json")
                .execute();
    }

}
