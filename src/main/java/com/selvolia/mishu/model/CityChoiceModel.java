/*
 * Loads the area list from the server, marks foreign entries, stores the result through
 * ActionBarHelper and reports to an optional listener. handleRequest builds its RequestBuilder
 * once and re-executes that same builder on later calls, so the callback keeps the context
 * resolved on the first call. Without a listener, the result is still saved.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.util.CollectionUtils;
import com.google.gson.Gson;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.result.CityChoiceResult;
import com.selvolia.mishu.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 加载城市列表数据model
 */
public class CityChoiceModel {
	private Gson mGson = new Gson();
	private WeakReference<Context> mContext;
	AchieveCodeListener mListener;

	public CityChoiceModel(Context mContext) {
		this.mContext = new WeakReference<Context>(mContext);
	}

	public CityChoiceModel(Context mContext, AchieveCodeListener listener) {
		this.mContext = new WeakReference<Context>(mContext);
		this.mListener = listener;
	}

	/**
	 * Created lazily on the first handleRequest and kept for the model's lifetime.
	 */
	private RequestBuilder<CityChoiceResult> mOp;

	/**
	 * 处理
	 */
	public void handleRequest() {

		if (mContext == null) {
			return;
		}

		// The request is skipped when the context has been collected.
		final Context context = mContext.get();

		if (context == null) {
			return;
		}

		if (mOp == null) {
			mOp = new RequestBuilder<CityChoiceResult>(context)
					.setUrl(ApiConfig.baseUrl + "/a/n/const/areas.json").setCallback(
							new RequestBuilder.ResponseCallback<CityChoiceResult>() {

								@Override
								public void onErrorResponse(RequestError arg0) {
									if (mListener != null) {
										mListener.achieveFailed();
									}
								}

								@Override
								public void onResponse(CityChoiceResult result) {
									// Rejected responses and transport errors both call
									// achieveFailed, which takes no arguments.
									if (!DensityUtil.isSuccess(context, result)) {
										if (mListener != null) {
											mListener.achieveFailed();
										}
									} else {
										// 解析国外城市
										if (!CollectionUtils
												.isEmpty(result.data.continents)) {
											parseForeign(result.data.continents);
										}

										// The result is saved after foreign entries are marked and
										// before the listener receives the same object.
										ActionBarHelper.saveCityResult(result);
										if (mListener != null) {
											mListener.achieveSuccess(result);
										}

									}
								}
							}, CityChoiceResult.class);
		}
		mOp.execute();
	}

	/**
	 * Sets cityType to 2 on every entry and, by recursion, on all of its descendants; a continent
	 * with one country holding two cities, for example, marks four entries. The recursion stops at
	 * any list that CollectionUtils.isEmpty reports as empty.
	 */
	public void parseForeign(List<NameCodeForm> value) {
		if (CollectionUtils.isEmpty(value))
			return;

		for (NameCodeForm form : value) {
			form.cityType = 2;
			parseForeign(form.children);
		}

	}

	public interface AchieveCodeListener {

		/**
		 * 成功
		 */
		public void achieveSuccess(CityChoiceResult s);

		/**
		 * 失败
		 */
		public void achieveFailed();
	}
}
