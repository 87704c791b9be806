/*
 * Batch-binds a list of chat ids to users and saves each returned profile into the local user
 * cache. bindsId is the entry point: it fills a fresh model with the context and a BindsChatParam
 * for the ids, then calls doRequest. On an accepted response, each returned entry is merged into
 * the cached UserSimpleInfo for its userId, or into a new one, and saved. onSuccess then fires
 * once for the whole batch.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.util.ListUtil;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.db.UserInfoDao;
import com.selvolia.mishu.net.param.BindsChatParam;
import com.selvolia.mishu.net.result.BindsChatResult;
import com.selvolia.mishu.util.BitmapUtil;
import com.selvolia.mishu.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class EMBindsModel {
	Context mContext;
	/**
	 * Set only by bindsId; doRequest fails when this or mContext is missing.
	 */
	private BindsChatParam param;

	public void doRequest(final EMBindsListener listener) {
		if (param != null && mContext != null) {

			new RequestBuilder<BindsChatResult>(mContext)
					.url(ApiConfig.BASE_URL + "/a/t/im/batch-bind-by-emids.json")
					.callback(new RequestBuilder.Callback<BindsChatResult>() {

						@Override
						public void onErrorResponse(RequestError error) {
							// The callback paths check for a null listener before calling it.
							if (listener != null) {
								listener.onFailed();
							}

						}

						@Override
						public void onResponse(BindsChatResult response) {
							// A null response is checked here before checkResult runs, and it
							// fails the same way as a network error.
							if (response == null) {
								if (listener != null) {
									listener.onFailed();
								}
							} else {
								if (!DensityUtil.checkResult(mContext, response)) {
									if (listener != null) {
										listener.onFailed();
									}
								} else {
									// An accepted response with an empty data list still ends in
									// onSuccess, with nothing saved.
									if (!ListUtil.isEmpty(response.data)) {
										List<BindsChatResult.Data> datas = response.data;
										BindsChatResult.Data data = null;
										UserSimpleInfo userSimpleInfo = null;
										for (int i = 0; i < datas.size(); i++) {
											data = response.data.get(i);

											// Each entry's cached profile is looked up by the
											// userId in that entry, so fields not overwritten
											// below are kept.
											userSimpleInfo = BitmapUtil.getUserInfo(data.userId);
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

											UserInfoDao.getInstance().save(userSimpleInfo);
										}
									}

									if (listener != null) {
										listener.onSuccess();
									}

								}
							}

						}
					}, BindsChatResult.class).param(param).execute();
		} else {
			listener.onFailed();
		}
	}

	/**
	 * When ids is empty, no request is sent and no listener callback fires.
	 */
	public static void bindsId(Context context, List<String> ids, EMBindsListener listener) {
		if (!ListUtil.isEmpty(ids)) {
			WeakReference<EMBindsModel> weak = new WeakReference<>(new EMBindsModel());
			EMBindsModel bindsModel = weak.get();
			// If the weak reference has already been cleared, no request is sent and the listener
			// is not called.
			if (bindsModel != null) {
				bindsModel.mContext = context;
				bindsModel.param = new BindsChatParam(ids);
				bindsModel.doRequest(listener);
			}

		}
	}

	/**
	 * onSuccess carries no data; callers read the saved profiles from the local cache.
	 */
	public interface EMBindsListener {
		void onSuccess();

		void onFailed();
	}

}
