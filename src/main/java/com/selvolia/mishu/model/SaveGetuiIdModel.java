/*
 * Sends a stored id to the server. setParam must be called before saveGetuiId; without it
 * saveGetuiId fails at once. The listener gets onSuccess only when the response passes
 * DensityUtil.isResponseOk. It gets onFailed on a rejected response or a request error.
 */
package com.selvolia.mishu.model;

import android.content.Context;
import android.text.TextUtils;

import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.http.HttpRequest;
import com.calrero.swift.net.request.http.HttpRequest.ResponseCallback;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.SaveGetuiIdParam;
import com.selvolia.mishu.util.DensityUtil;

public class SaveGetuiIdModel {
	private SaveGetuiIdParam param;
	
	public interface SaveGetuiIdListener {
		public void onSuccess();
		public void onFailed();
	}
	
	public SaveGetuiIdModel() {
	}
	
	/**
	 * Each call replaces the param, so the id sent is the one from the last setParam before
	 * saveGetuiId.
	 */
	public void setParam(String id) {
		param = new SaveGetuiIdParam();
		param.getuiId = id;
	}
	
	public void saveGetuiId(final SaveGetuiIdListener listener,final Context context) {
		// A missing param or an empty id sends nothing and calls onFailed synchronously, on the
		// caller's thread.
		if (param == null || TextUtils.isEmpty(param.getuiId)) {
			listener.onFailed();
		}else {
			HttpRequest<SaveGetuiIdParam, ApiResponse> op;
			op=new HttpRequest<>(context);
			op.setCallback(new ResponseCallback<ApiResponse>(){
				@Override
				public void onResponse(ApiResponse res) {
					if (!DensityUtil.isResponseOk(context, res)) {
						listener.onFailed();
						return;
					}
					
					listener.onSuccess();
				}
				@Override
				public void onErrorResponse(RequestError error) {
					listener.onFailed();
				}
			}, ApiResponse.class)
			.setUrl(ApiConfig.baseUrl+ "/a/t/push/save-getui-id.json")
			.setParam(param)
			.execute();
		}
	}
}
