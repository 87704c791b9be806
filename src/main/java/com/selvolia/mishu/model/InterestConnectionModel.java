/*
 * Singleton that keeps the cache of possibly known connections in step with the server. loadData
 * first queries the data-version endpoint, throttled to once per ten minutes. If the returned
 * interestVersion differs from the stored one, every page of ten is fetched into
 * mInterestingCache. After the last page, the list replaces ConnectionCache, the version is stored
 * and a CacheUpdatedEvent is posted. Both RequestBuilders are built once and reused, and
 * currentPage holds the paging state.
 */
package com.selvolia.mishu.model;

import android.content.Context;
import android.text.TextUtils;

import com.calrero.swift.event.EventBus;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.cache.ConnectionCache;
import com.selvolia.mishu.events.CacheUpdatedEvent;
import com.selvolia.mishu.net.param.IntrestingFriendsParam;
import com.selvolia.mishu.net.result.IntrestingFriendsResult;
import com.selvolia.mishu.net.result.IntrestingUpdateResult;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 加载，缓存可能认识人脉数据原子操作
 * </p>
 * 
 */
public class InterestConnectionModel {

	private InterestConnectionModel() {
	}

	/**
	 * 内部类实现单例
	 * 
	 */
	private static class InnerClassHoler {
		/**
		 * Class initialization creates INSTANCE once, on the first getInstance call, without
		 * explicit locking.
		 */
		private final static InterestConnectionModel INSTANCE = new InterestConnectionModel();
	}

	public final static InterestConnectionModel getInstance() {
		return InnerClassHoler.INSTANCE;
	}

	private RequestBuilder<IntrestingUpdateResult> mCanUpdateOperate;
	private RequestBuilder<IntrestingFriendsResult> mOperate;
	/**
	 * Stays -1 until a version check finds a change; it is written to preferences after the last
	 * page arrives.
	 */
	long mCurrenVersioin = -1L;
	List<ConnectionBaseDto> mInterestingCache = new ArrayList<ConnectionBaseDto>();
	Context mContext = LPApplication.getContext();

	/**
	 * 加载数据
	 */
	public void loadData() {
		isUpdateIntrestingFriends();
	}

	private void isUpdateIntrestingFriends() {
		// The stored time must be numeric, or parseLong throws NumberFormatException.
		long lasTime = Long.parseLong(ActionBarHelper.getInterestUpdateTime());
		Date d = new Date();
		// With a last check at time t, any call before t + 600000 ms returns early. A stored value
		// of 0 or -1 never blocks a call.
		if (lasTime > 0 && d.before(new Date(lasTime + 10 * 60 * 1000))) {
			return;
		}
		// The timestamp is saved before the request, so calls made while it is in flight are
		// skipped. The error callback resets it to -1 so that the next call retries at once.
		ActionBarHelper.setInterestUpdateTime(String.valueOf(d.getTime()));
		if (mCanUpdateOperate == null) {
			mCanUpdateOperate = new RequestBuilder<IntrestingUpdateResult>(
					mContext)
					.url(ApiConfig.baseUrl + "/a/t/cache/data-version.json")
					.callback(
							new RequestBuilder.Callback<IntrestingUpdateResult>() {

								@Override
								public void onResponse(
										IntrestingUpdateResult result) {
									if (!DensityUtil.checkResponse(mContext,
											result)) {
										return;
									}
									String vesion = ActionBarHelper
											.getInterestVersion();
									// A missing stored version, or any mismatch with the server's
									// value, triggers a full reload; equal versions leave the
									// cache as it is.
									if (TextUtils.isEmpty(vesion)
											|| !vesion
													.equals(String.valueOf(result.interestVersion))) {
										mCurrenVersioin = result.interestVersion;
										loadInterestingFriendsData(true);
									}
								}

								@Override
								public void onErrorResponse(RequestError error) {
									ToastUtil.show("加载数据失败");
									ActionBarHelper.setInterestUpdateTime("-1");
								}
							}, IntrestingUpdateResult.class);
		}
		mCanUpdateOperate.execute();
	}

	int currentPage;
	private final static int PAGE_SIZE = 10;

	/**
	 * 
	 * @param reload
	 *            是否清空加载
	 */
	final void loadInterestingFriendsData(boolean reload) {
		// reload restarts at page 0 and drops earlier results; the follow-up calls pass false so
		// that pages accumulate.
		if (reload) {
			currentPage = 0;
			mInterestingCache.clear();
		}
		if (mOperate == null) {
			mOperate = new RequestBuilder<IntrestingFriendsResult>(
					mContext)
					.url(ApiConfig.baseUrl + "/a/t/conn/may-interested-page.json")
					.callback(
							new RequestBuilder.Callback<IntrestingFriendsResult>() {

								@Override
								public void onResponse(
										IntrestingFriendsResult result) {
									if (!DensityUtil.checkResponse(mContext,
											result)) {
										return;
									}
									if (result == null || result.data == null
											|| result.data.datas == null) {
										return;
									}
									// Advanced before the next call builds its param, so after
									// page 0 the next request asks for page 1.
									currentPage++;
									ActionBarHelper
											.saveInterestingFriends(result.data.datas);
									mInterestingCache
											.addAll(result.data.datas);
									if (result.data.isHaveNext == 1) {
										loadInterestingFriendsData(false);
									} else {
										// The cache is cleared first and then given the
										// accumulated list; an empty list leaves it cleared.
										setCacheData(null);
										setCacheData(mInterestingCache);
										ActionBarHelper
												.setInterestVersion(String
														.valueOf(mCurrenVersioin));
										EventBus.getDefault().post(
												new CacheUpdatedEvent());
									}

								}

								@Override
								public void onErrorResponse(RequestError error) {
								}
							}, IntrestingFriendsResult.class);
		}
		mOperate.param(new IntrestingFriendsParam(currentPage, PAGE_SIZE));
		mOperate.execute();
	}

	final void setCacheData(List<ConnectionBaseDto> data) {
		if (data != null && data.size() != 0) {
			ConnectionCache.getInstance().save(data);
		} else {
			ConnectionCache.getInstance().clear();
		}
	}
}
