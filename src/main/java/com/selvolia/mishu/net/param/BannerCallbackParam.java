/*
 * Holds an ad id and an action type string; the two-argument constructor sets both, and the empty
 * one leaves them 0 and null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class BannerCallbackParam extends BaseParam {
	public BannerCallbackParam() {}
	public BannerCallbackParam( int adId, String actionType) {
		this.adId = adId;
		this.actionType = actionType;
	}
	@ParamField
	public int adId;
	@ParamField
	public String actionType;
}
