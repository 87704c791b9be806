/*
 * Wraps the profile-screen HTTP calls. Each method builds an HttpRequest on the stored Context,
 * sets the URL and params, and submits it with a typed callback. Results come back through the one
 * MediaListener, whose overloads carry the profile DTO, a feed page, an option flag or an error
 * message. ResultUtils.isSuccess decides whether a parsed response counts as success before the
 * listener hears of it.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.http.HttpRequest;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.feeds.Feeds;
import com.selvolia.mishu.net.param.PersonalFeedsDynamicParam;
import com.selvolia.mishu.net.param.UserParam;
import com.selvolia.mishu.net.result.MediaStatusResult;
import com.selvolia.mishu.net.result.MinePageResult;
import com.selvolia.mishu.net.result.PersonalFeedsDynamicResult;
import com.selvolia.mishu.util.ResultUtils;
import com.selvolia.mishu.util.UiUtils;

public class MediaModel {
	/**
	 * Context handed to every HttpRequest and to ResultUtils; the methods that check it send no
	 * request when it is null.
	 */
	Context context;

	public MediaModel(Context cxt) {
		this.context = cxt;
	}

	/**
	 * 我的-加载我的信息请求
	 * 
	 * @param listener
	 */
	@SuppressWarnings("unchecked")
	public void doMyThread(final MediaListener listener) {
		// Loads the current user's profile with no params. tag(this) labels the request with this
		// model instance, and showLoading asks for a loading indicator.
		new HttpRequest(context)
				.url(ApiConfig.HOST + "/a/t/user/my-home.json").showLoading(true)
				.tag(this)
				.callback(new HttpRequest.ResponseListener<MinePageResult>() {
					@Override
					public void onResponse(MinePageResult r) {
						// A parsed but unsuccessful result reports the server msg; a success with
						// null data notifies nobody.
						if (!ResultUtils.isSuccess(context, r)) {
							listener.failed(r.msg);
							return;
						}
						if (r.data != null) {
							listener.success(r.data);
						}
					}

					@Override
					public void onErrorResponse(RequestError e) {
						listener.failed(e.getMessage());
					}
				}, MinePageResult.class).submit();

	}

	/**
	 * 我的-加载他人信息请求
	 * 
	 * @param param
	 * @param listener
	 */
	@SuppressWarnings("unchecked")
	public void doOtherThread(final UserParam param, final MediaListener listener) {
		// Unlike doMyThread, this request carries the caller's UserParam and is skipped when
		// context is null; the callback handling is the same.
		if (context != null) {
			new HttpRequest(context)
					.callback(new HttpRequest.ResponseListener<MinePageResult>() {
						@Override
						public void onResponse(MinePageResult r) {
							if (!ResultUtils.isSuccess(context, r)) {
								listener.failed(r.msg);
								return;
							}
							if (r.data != null) {
								listener.success(r.data);
							}
						}

						@Override
						public void onErrorResponse(RequestError e) {
							listener.failed(e.getMessage());
						}
					}, MinePageResult.class).param(param)
					.url(ApiConfig.HOST + "/a/t/user/detail.json").submit();
		}
	}
	/**
	 * 我的-查询信息选项设置
	 * 
	 * @param param
	 * @param listener
	 */
	@SuppressWarnings("unchecked")
	public void getMediaSetting(final UserParam param, final MediaListener listener) {
		if (context != null) {
			new HttpRequest(context)
					.callback(new HttpRequest.ResponseListener<MediaStatusResult>() {
						@Override
						public void onResponse(MediaStatusResult r) {
							if (!ResultUtils.isSuccess(context, r)) {
								// On an unsuccessful result this method returns without calling
								// the listener, so the listener hears of failure only through
								// transport errors.
								return;
							}
							if (r.data != null) {
								// Only the infoOptionFlag field is passed on, through the boolean
								// success overload.
								listener.success(r.data.infoOptionFlag);
							}
						}

						@Override
						public void onErrorResponse(RequestError e) {
							listener.failed(e.getMessage());
						}
					}, MediaStatusResult.class).param(param)
					.url(ApiConfig.HOST + "/a/t/user/query-info-option.json").submit();
		}
	}

	/** 吐槽模块-我的请求 */
	@SuppressWarnings("unchecked")
	public void initDynamicFeedsMessage(int page, final MediaListener listener) {
		// The page number goes into PersonalFeedsDynamicParam; here submit takes the callback
		// directly instead of callback() followed by submit().
		new HttpRequest(this.context).url(ApiConfig.HOST + "/a/t/sns/user/feed-pages.json").showLoading(true)
				.tag(this).param(new PersonalFeedsDynamicParam(page, 0, 1))
				.submit(new HttpRequest.ResponseListener<PersonalFeedsDynamicResult>() {
					@Override
					public void onResponse(PersonalFeedsDynamicResult response) {
						if (ResultUtils.isSuccess(context, response) == true) {
							listener.success(response.data);
						}
					}

					@Override
					public void onErrorResponse(RequestError e) {
						// Transport errors are shown as a toast and never reach the listener, so
						// callers get no failed call from this method.
						UiUtils.showToast(context, e.getMessage());
					}
				}, PersonalFeedsDynamicResult.class);
	}


	/**
	 * Callers implement all four methods even though each request uses only some: profile loads
	 * use the DTO overload, the option query the boolean one, and the feed page the Feeds one.
	 */
	public interface MediaListener {
		void success(MinePageResult.MinePageDto dto);

		void failed(String msg);

		void success(Feeds data);
		void success(boolean isSuccess);
	}

}
