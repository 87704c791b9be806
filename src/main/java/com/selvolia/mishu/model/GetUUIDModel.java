/*
 * Requests a device UUID from the server and stores the returned data in KeyValueStore under
 * AppInfo.KEY_DATA. setParam must run before doRequest, because it builds the GetUUIDParam that
 * doRequest sends. Each outcome of doRequest (no param, a rejected reply, a null reply, a network
 * error or success) ends in exactly one onFailed or onSuccess call.
 */
package com.selvolia.mishu.model;

import android.content.Context;
import android.text.TextUtils;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.network.request.AppInfo;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.util.KeyValueStore;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.DeviceInfo;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.net.param.GetUUIDParam;
import com.selvolia.mishu.net.result.GetUUIDResult;
import com.selvolia.mishu.util.BitmapUtil;
import com.selvolia.mishu.util.DensityUtil;

public class GetUUIDModel {

	private GetUUIDParam param;
	
	Context mContext;
	
	public interface GetUUIDListener {
		void onSuccess(GetUUIDResult data);
		void onFailed();
	}

	public GetUUIDModel() {
		super();
		mContext = LPApplication.getContext();
	}

	public GetUUIDModel(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void doRequest(final GetUUIDListener listener) {
		// Without a prior setParam call, param is null, so the request is refused and onFailed
		// fires at once.
		if(param == null || mContext == null) {
			listener.onFailed();
			return;
		}
		new RequestBuilder<GetUUIDResult>(mContext)
			.url(ApiConfig.baseUrl + "/a/n/device/generate-uuid.json")
			.callback(new RequestBuilder.Callback<GetUUIDResult>() {
				@Override
				public void onResponse(GetUUIDResult data) {
					if(!DensityUtil.checkResponse(mContext, data)) {
						listener.onFailed();
						return;
					}
					if(data == null) {
						listener.onFailed();
						return;
					}
					// The payload is saved before the listener runs, so onSuccess can already read
					// it from KeyValueStore.
					KeyValueStore.put(AppInfo.KEY_DATA, data.data);
					listener.onSuccess(data);
				}

				@Override
				public void onErrorResponse(RequestError e) {
					listener.onFailed();
				}
			}, GetUUIDResult.class)
			.param(param)
			.timeout(20000)
			.execute();
	}
	
	/**
	 * This also replaces mContext, so a later doRequest uses this context.
	 */
	public void setParam(Context context) {
		mContext = context;
		String mac = DeviceInfo.getWlanMac();
		String imei = DeviceInfo.getImei();
		String otherId = "";
		// A fallback id is built only when both MAC and IMEI are empty. For example, with user
		// type 2 the hash input is "<current millis>_2"; with user type 0, a random number below
		// 1000 replaces the type.
		if (TextUtils.isEmpty(mac) && TextUtils.isEmpty(imei)) {
			if (ActionBarHelper.getUserType() != 0) {
				otherId = BitmapUtil.hash(System.currentTimeMillis() + "_" + ActionBarHelper.getUserType());
			} else {
				otherId = BitmapUtil.hash(System.currentTimeMillis() + "_" + (Math.random() * 1000));
			}
			
		}
		GetUUIDParam param = new GetUUIDParam();
		param.additionalId = otherId;
		param.wlanMac = mac;
		param.imei = imei;
		this.param = param;
	}

	public GetUUIDParam getParam() {
		return param;
	}
}
