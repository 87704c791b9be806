package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class BannerCallbackParam extends a_2 {
	public BannerCallbackParam() {}
	/**
	 * With the no-arg constructor, adId is 0 and actionType is null.
	 */
	public BannerCallbackParam( int adId, String actionType) {
		this.adId = adId;
		this.actionType = actionType;
	}
	@c_2
	public int adId;
	@c_2
	public String actionType;
}
