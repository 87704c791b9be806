/*
 * Sends a follow request to an endpoint path given by the caller and routes the result to an
 * AddAttentionListener, showing a toast for most rejections. The context is held weakly; once it
 * is gone, the call returns silently.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.util.ToastHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.AddAttentionParam;
import com.selvolia.mishu.net.result.AddAttentionResult;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * 添加关注业务封装
 */
public class AddAttentionModel {

	private WeakReference<Context> weakReference;

	public AddAttentionModel(Context mContext) {
		weakReference = new WeakReference<Context>(mContext);
	}

	/**
	 * Holds the builder from the most recent call; each call replaces it.
	 */
	private RequestBuilder<AddAttentionResult> mAddOpt;

	/**
	 * 处理
	 * 
	 */
	public void handleRequest(final AddAttentionParam param, final AddAttentionListener listener, String uri) {
		if (weakReference == null) {
			return;
		}

		final Context context = weakReference.get();
		if (context == null) {
			return;
		}

		// A new builder is created on each call, so its callback uses this call's param,
		// listener and uri.
		{

			mAddOpt = new RequestBuilder<AddAttentionResult>(context)
					.setCallback(new RequestBuilder.ResponseCallback<AddAttentionResult>() {

						@Override
						public void onResponse(AddAttentionResult result) {
							if (!DensityUtil.isSuccess(context, result)) {

								// A rejection with code "5404" goes to ToastUtil.handleFollowLimit
								// with the followed user's id, and the listener is not notified in
								// that case.
								if ("5404".equals(result.code)) {
									ToastUtil.handleFollowLimit(context, param.otherId);
								} else {
									ToastHelper.show(context, result.msg);
									listener.failed();
								}
							} else {
								// The followed user's id from the request is copied into the
								// result data before the listener sees it.
								result.data.otherId = param.otherId;
								listener.success(result);
							}
						}

						@Override
						public void onErrorResponse(RequestError error) {
							// Transport errors notify the listener of failure without showing a
							// toast.
							listener.failed();

						}
					}, AddAttentionResult.class).setUrl(ApiConfig.baseUrl + uri);
		}

		// The request URL is ApiConfig.baseUrl followed directly by the caller's uri.
		mAddOpt.setParam(param).execute();
	}

	public interface AddAttentionListener {

		/**
		 * 成功
		 */
		public void success(AddAttentionResult result);

		/**
		 * 失败
		 */
		public void failed();
	}
}
