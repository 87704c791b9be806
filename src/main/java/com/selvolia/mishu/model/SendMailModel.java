/*
 * Sends a resume email request. setParam builds a MailParam from the caller's values, and sendMail
 * posts it. Success is reported only when the response passes DensityUtil.isResponseOk; without an
 * earlier setParam, sendMail fails at once.
 */
package com.selvolia.mishu.model;

import android.content.Context;
import android.text.TextUtils;

import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.http.HttpRequest;
import com.calrero.swift.net.request.http.HttpRequest.ResponseCallback;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.MailParam;
import com.selvolia.mishu.util.DensityUtil;

public class SendMailModel {

	private MailParam param;
	
	public interface SendModelListener {
		public void onSuccess();
		public void onFailed();
	}
	
	public SendMailModel() {
	}
	
	public void setParam(String content,String subject,int belongToId,String resId,
			String email,String Semail) {
		param = new MailParam();
		param.content = content;
		param.subject = subject;
		param.belongToId = belongToId;
		// A null or empty resId is sent as an empty string.
		param.resId = TextUtils.isEmpty(resId) ?  "" : resId;
		// A non-empty Semail is appended after a comma: email A and Semail B give "A,B". An empty
		// Semail leaves email unchanged.
		param.email = !TextUtils.isEmpty(Semail) ? (email + "," + Semail) : email;
	}
	
	/**
	 * Returns the param built by the last setParam, or null if setParam has not been called.
	 */
	public MailParam getParam() {
		return param;
	}
	
	public void sendMail(final SendModelListener listener, final Context context ) {
		// Without a param nothing is sent, and onFailed is called synchronously.
		if (param == null) {
			listener.onFailed();
		}else {
			HttpRequest<MailParam, ApiResponse> op;
			op=new HttpRequest<MailParam, ApiResponse>(context);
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
			.setUrl(ApiConfig.baseUrl+ "/a/t/resume/send-resume-email.json")
			.setParam(param)
			.execute();
		}
	}
}
