/*
 * Posts a parameter object built by the caller to an endpoint the caller chooses, and reports the
 * outcome. The type parameter lets any SendResumeToFriendParam subtype go through the same request
 * flow. The url argument is appended to ApiConfig.baseUrl.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.http.HttpRequest;
import com.calrero.swift.net.request.http.HttpRequest.ResponseCallback;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.SendResumeToFriendParam;
import com.selvolia.mishu.util.DensityUtil;

/**发送简历给好友通用M
 * @param <T> 参数泛型
 */
public class SendResumeToFriendModel<T extends SendResumeToFriendParam> {

	Context mContext;
	private T param;
	
	/**
	 * The context and param are fixed here, so every handleSendResume call on one instance sends
	 * the same param object.
	 */
	public SendResumeToFriendModel(Context context,T param){
		this.mContext=context;
		this.param=param;
	}
	
	/**
	 * @param listener 发送成功或失败的的监听器
	 * @param url API，不带netroot部分
	 */
	public void handleSendResume(final SendResumeListener listener,String url){
		new HttpRequest<T, ApiResponse>(mContext)
			.setCallback(new ResponseCallback<ApiResponse>(){

			@Override
			public void onResponse(ApiResponse res) {
				// A rejected response passes the server's msg to the listener, while a transport
				// error below passes null. Listeners must therefore accept a null message.
				if(!DensityUtil.isResponseOk(mContext, res)){
					listener.sendResumeFailed(res.msg);
					return;
				}
				listener.sendResumeSuccess();
			}
			@Override
			public void onErrorResponse(RequestError error) {
				listener.sendResumeFailed(null);
				
			}
		},ApiResponse.class)
			.setUrl(ApiConfig.baseUrl+url)
			.setParam(param)
			.execute();
		
	}
	
	
	public interface SendResumeListener{
		public void sendResumeSuccess();
		public void sendResumeFailed(String failMsg);
	}
	
	
}
