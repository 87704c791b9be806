/*
 * Publishes a feed post, uploading its images first when it has any. sendImageToServer is the
 * entry point: it uploads the entries of param.imgs, replaces them with the identifiers the server
 * returns, then calls handleSendFeed. handleSendFeed posts the param and hands the FeedDto from
 * the response to the listener. Both steps share and change the same param object, and every
 * outcome after a request is sent ends in either success or failed().
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.http.HttpRequest;
import com.calrero.swift.net.request.http.HttpRequest.ResponseCallback;
import com.calrero.swift.net.request.http.ImageUploader;
import com.calrero.swift.net.request.http.UploadCallback;
import com.calrero.swift.net.request.UploadPart;
import com.calrero.swift.util.CollectionUtils;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.feeds.FeedDto;
import com.selvolia.mishu.net.param.PublishEventFeedParam;
import com.selvolia.mishu.net.result.PublishEventResult;
import com.selvolia.mishu.net.result.UploadIdentityResult;
import com.selvolia.mishu.util.DensityUtil;

import java.util.List;

public class PublishFeedModel {
	Context mContext;

	public PublishFeedModel(Context context) {
		this.mContext = context;
	}

	/***
	 * 发送动态
	 */
	public void handleSendFeed(final PublishEventFeedParam param, final PublishFeedListener listener) {
		HttpRequest<PublishEventFeedParam, PublishEventResult> op;
		op=new HttpRequest<>(mContext);
		op.setCallback(new ResponseCallback<PublishEventResult>(){
					@Override
					public void onResponse(PublishEventResult res) {
						if (!DensityUtil.isResponseOk(mContext, res)) {
							listener.failed();
							return;
						}
						if(res.data==null){
							listener.failed();
							return;
						}
						// Copies the caller's param.time onto the returned feed before success is
						// called, so the listener sees the time the param was built with.
						res.data.setTimeTemp(param.time);
						listener.success(res.data);
					}

					@Override
					public void onErrorResponse(RequestError error) {
						listener.failed();

					}
				}, PublishEventResult.class)
				.setUrl(ApiConfig.baseUrl+ "/a/t/sns/publish-activity-mood.json")
				.setParam(param).execute();	
	}

	/***
	 * 先上传图片，再发动态
	 */
	public void sendImageToServer(final PublishEventFeedParam param,final PublishFeedListener listener) {
		// With no param or no context, nothing is sent and the listener is never called, so the
		// caller gets no failure signal here.
		if (param == null||mContext==null) {
			return;
		}
		// An image list that CollectionUtils reports as empty skips the upload and posts at once.
		if (CollectionUtils.isEmpty(param.imgs)) {
			handleSendFeed(param, listener);
			return;
		}
		// Two image entries, for example, become a two-element array that is uploaded in one call.
		String[] imgArray = param.imgs.toArray(new String[param.imgs.size()]);
		ImageUploader.getInstance().setUploadCallback(
						new UploadCallback<UploadIdentityResult>() {
							@Override
							public void onResponse(UploadIdentityResult res,int direction,UploadPart... originImg) {
								if (DensityUtil.isResponseOk(mContext, res)) {
									List<String> identities = res.data;
									// This changes the caller's param: the original image entries
									// are replaced by the returned identifiers, and the post then
									// sends those identifiers.
									param.imgs = identities;
									handleSendFeed(param, listener);
								} else {
									listener.failed();
								}
							}
							@Override
							public void onErrorResponse(RequestError error,UploadPart... originImg	) {
								listener.failed();
							}

						}, UploadIdentityResult.class)
				.upload(ApiConfig.baseUrl+ "/a/t/uploader/img/upload-by-part.json",
						null, imgArray, true);
	}

	/**
	 * Shared by both steps. success gets the feed parsed from the publish response, and failed
	 * carries no reason.
	 */
	public interface PublishFeedListener {
		public void success(FeedDto feed);
		public void failed();
	}

}
