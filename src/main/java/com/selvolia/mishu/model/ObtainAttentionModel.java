/*
 * Fetches one page of the followed-users list with the caller's ObtainAttentionParam and reports
 * through ObtainAttentionListener. A successful result with data passes the list and the
 * isHaveNext value; an unsuccessful one passes the server msg to failed.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.http.HttpRequest;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.ObtainAttentionParam;
import com.selvolia.mishu.net.result.ObtainAttentionResult;
import com.selvolia.mishu.util.ResultUtils;

import java.util.List;

public class ObtainAttentionModel {

	Context mContext;

	public ObtainAttentionModel(Context mContext) {
		this.mContext = mContext;
	}
	
	/**获取关注列表 ObtainAttention*/
	@SuppressWarnings("unchecked")
	public void doThread(ObtainAttentionParam param, final ObtainAttentionListener listener) {
		// With a null context no request is made and the listener is never called.
		if (mContext != null) {
			HttpRequest thread = new HttpRequest(this.mContext);

			thread.callback(new HttpRequest.ResponseListener<ObtainAttentionResult>() {
						@Override
						public void onResponse(ObtainAttentionResult response) {
							if (ResultUtils.isSuccess(mContext, response)) {
								// A success with null data calls neither listener method.
								if (response.data != null) {
									listener.success(response.data.datas, response.data.isHaveNext);
								}
							} else {
								listener.failed(response.msg);
							}
						}

						// Transport errors go to failed with a null msg.
						@Override
						public void onErrorResponse(RequestError error) {
							listener.failed(null);
						}
					}, ObtainAttentionResult.class)
					.url(ApiConfig.HOST + "/a/t/user/follow-user-page.json").param(param).submit();
		} 
	}
	public interface ObtainAttentionListener {
		public void success(List<ConnectionBaseDto> datas, int isHaveNext);
		public void failed(String msg);
	}
}
