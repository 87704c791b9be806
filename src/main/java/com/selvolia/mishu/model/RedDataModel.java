/*
 * Fetches per-category red-flag data from the server and tests it. handleRequest posts a list of
 * codes and gives the parsed RedDataResult to an AchieveCodeListener. The static helpers each
 * check chosen category entries of such a result for a set redFlag. The context is held weakly,
 * and the request is built on the first call and kept in mOp for reuse.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.http.HttpRequest;
import com.calrero.swift.net.request.http.HttpRequest.ResponseCallback;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.RedDataParam;
import com.selvolia.mishu.net.result.RedDataResult;
import com.selvolia.mishu.net.result.RedDataResult.RedData;
import com.selvolia.mishu.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class RedDataModel {

	/**
	 * Held weakly so the model does not keep the context alive; a request starts only while the
	 * context can still be reached.
	 */
	private WeakReference<Context> mContext;
	private HttpRequest<RedDataParam, RedDataResult> mOp;


	public RedDataModel(Context context) {
		super();
		mContext = new WeakReference<Context>(context);
	}

	public void handleRequest(List<String> code, final AchieveCodeListener listener) {
		if (mContext == null) {
			return;
		}
		
		final Context context = mContext.get();
		if (context == null) {
			return;
		}
		// The code list and listener are fixed by the first call. Later calls only execute mOp
		// again, so a different code list or listener passed later is not used.
		if (null == mOp) {
			mOp = new HttpRequest<RedDataParam, RedDataResult>(context)
					.setUrl(ApiConfig.baseUrl + "/a/t/conn/category-count.json")
					.setParam(new RedDataParam(code))
					.setCallback(new ResponseCallback<RedDataResult>() {
						@Override
						public void onResponse(RedDataResult res) {
							// A response that fails the shared check is treated as a failure, the
							// same as a transport error below; a null listener is skipped on every
							// path.
							if (!DensityUtil.isResponseOk(context, res)) {
								if (listener != null) {
									listener.achieveFailed();
								}
								return;
							}
							if (listener != null) {
								listener.achieveSuccess(res);
							}
						}
						@Override
						public void onErrorResponse(RequestError arg0) {
							if (listener != null) {
								listener.achieveFailed();
							}
						}
					}, RedDataResult.class);
		}
		mOp.execute();
	}
	
	public interface AchieveCodeListener {
		public void achieveSuccess(RedDataResult data);
		public void achieveFailed();
	}
	
	/**
	 * True if any of folHun, folWM or intP has redFlag set. A null result or a missing entry
	 * counts as not set.
	 */
	public static boolean isCConnectionRed(RedDataResult res) {
		boolean flag = false;
		if(res != null){
			RedData conn_f = res.getRedData("folHun");//人脉变动
			RedData conn_m = res.getRedData("folWM");
			RedData f = res.getRedData("intP");
			if(conn_f !=null && conn_f.redFlag){
				flag = true;
			} else if(conn_m != null && conn_m.redFlag){
				flag = true;
			} else if(f != null && f.redFlag){
				flag = true;
			}
		}

		return flag;
	}
	
	/**
	 * Same test as isCConnectionRed, but limited to folHun and folWM.
	 */
	public static boolean isMediaConnectionRed(RedDataResult res) {
		boolean flag = false;
		if(res != null){
			RedData conn_f = res.getRedData("folHun");
			RedData conn_m = res.getRedData("folWM");
			if(conn_f !=null && conn_f.redFlag){
				flag = true;
			} else if(conn_m != null && conn_m.redFlag){
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Returns folComp's redFlag as it is, or false when the result or the entry is null.
	 */
	public static boolean isCompanyRed(RedDataResult res) {
		boolean flag = false;
		if(res != null){
			RedData conn_f = res.getRedData("folComp");
			if(conn_f != null){
				flag = conn_f.redFlag;
			}
		}
		return flag;
	}
}
