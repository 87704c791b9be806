/*
 * Binds chat identities to users and caches the returned profile locally. One request binds by the
 * parameter and context stored through setParam. The other takes an emId-based parameter directly
 * and uses the application context. Both check the response and merge it into the cached
 * UserSimpleInfo for that user, or into a new one. They then save it through UserInfoDao and hand
 * it to the listener; every failure path goes to onFailed.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.db.UserInfoDao;
import com.selvolia.mishu.net.param.BindChatParam;
import com.selvolia.mishu.net.param.BindEmIdParam;
import com.selvolia.mishu.net.result.BindChatResult;
import com.selvolia.mishu.net.result.BindEmResult;
import com.selvolia.mishu.util.BitmapUtil;
import com.selvolia.mishu.util.DensityUtil;

public class EMBindModel {
	/**
	 * Set together with mContext by setParam and read only by the single-argument doRequest.
	 */
	BindChatParam param;
	Context mContext;

	/**
	 * Must be called before doRequest(listener), otherwise that call fails immediately without a
	 * request.
	 */
	public void setParam(Context mContext, BindChatParam param) {
		this.param = param;
		this.mContext = mContext;
	}

	public BindChatParam getParam() {
		return param;
	}

	public void doRequest(final EMBindListener listener) {
		if (param != null && mContext != null) {

			new RequestBuilder<BindChatResult>(mContext)
					.url(ApiConfig.BASE_URL + "/a/t/im/bind-emchat-by-userid.json")
					.callback(new RequestBuilder.Callback<BindChatResult>() {

						@Override
						public void onErrorResponse(RequestError error) {
							listener.onFailed();
						}

						@Override
						public void onResponse(BindChatResult response) {
							if (!DensityUtil.checkResult(mContext, response)) {
								listener.onFailed();
							} else {
								if (response == null) {
									listener.onFailed();
								} else {
									// The cached profile is looked up by the requested user id, so
									// any existing local fields not overwritten below are kept.
									UserSimpleInfo userSimpleInfo = BitmapUtil.getUserInfo(param.bindUserId);
									if (userSimpleInfo == null) {
										userSimpleInfo = new UserSimpleInfo();
									}
									userSimpleInfo.emId = response.data.emId;
									userSimpleInfo.icon = response.data.icon;
									userSimpleInfo.name = response.data.name;
									userSimpleInfo.userId = param.bindUserId;
									userSimpleInfo.relation = response.data.relation;
									userSimpleInfo.identityKind = response.data.identityKind;
									// The value is narrowed to int by a cast, so values outside
									// the int range are not kept intact.
									userSimpleInfo.bvEcompId = (int) response.data.bvEcompId;
									userSimpleInfo.ecompName = response.data.ecompName;
									userSimpleInfo.ecompId = response.data.ecompId;
									userSimpleInfo.chatCode = response.data.chatCode;
									userSimpleInfo.ccMsg = response.data.ccMsg;
									userSimpleInfo.userKind = response.data.userKind;

									UserInfoDao.getInstance().save(userSimpleInfo);
									// pwd is assigned only after save has been called, and the
									// object handed to onSuccess carries it.
									userSimpleInfo.password = response.data.pwd;

									listener.onSuccess(userSimpleInfo);
								}

							}
						}
					}, BindChatResult.class).param(param).timeout(20000)
					.execute();
		} else {
			listener.onFailed();
		}
	}

	/**
	 * This variant uses the application context instead of the stored mContext. Its param argument
	 * shadows the field, so setParam has no effect here.
	 */
	public void doRequest(final EMBindListener listener, BindEmIdParam param) {
		if (param != null && LPApplication.getContext() !=null) {
			final Context context = LPApplication.getContext();
			new RequestBuilder<BindEmResult>(context).url(ApiConfig.BASE_URL + "/a/t/im/bind-emchat-by-emid.json")
					.callback(new RequestBuilder.Callback<BindEmResult>() {

						@Override
						public void onErrorResponse(RequestError error) {

							listener.onFailed();
						}

						@Override
						public void onResponse(BindEmResult response) {
							if (!DensityUtil.checkResult(context, response)) {
								listener.onFailed();
							} else {
								if (response == null) {
									listener.onFailed();
								} else {

									BindEmResult.Data data = response.data;

									// Here the cached profile is looked up by the userId the
									// server returned.
									UserSimpleInfo userSimpleInfo = BitmapUtil.getUserInfo(data.userId);
									if (userSimpleInfo == null) {
										userSimpleInfo = new UserSimpleInfo();
									}
									userSimpleInfo.emId = data.emId;
									userSimpleInfo.icon = data.icon;
									userSimpleInfo.name = data.name;
									userSimpleInfo.userId = data.userId;
									userSimpleInfo.relation = data.relation;
									userSimpleInfo.ccMsg = data.ccMsg;
									userSimpleInfo.chatCode = data.chatCode;
									userSimpleInfo.bvEcompId = (int) data.bvEcompId;
									userSimpleInfo.ecompId = data.ecompId;
									userSimpleInfo.ecompName = data.ecompName;
									userSimpleInfo.identityKind = data.identityKind;
									userSimpleInfo.userKind = data.userKind;
									// Unlike the user-id path, no password is copied into this
									// profile.
									UserInfoDao.getInstance().save(userSimpleInfo);
									listener.onSuccess(userSimpleInfo);
								}

							}
						}
					}, BindEmResult.class).param(param).timeout(20000).execute();
		} else {
			listener.onFailed();
		}

	}

	/**
	 * Shared by both doRequest variants; onSuccess receives the profile after save has been called
	 * on it.
	 */
	public interface EMBindListener {
		void onSuccess(UserSimpleInfo userSimpleInfo);

		void onFailed();
	}

}
