/*
 * Wraps a list of feed ids; the only constructor stores the given list reference as it is, without
 * copying.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

import java.util.List;

/**
 * 猎媒阅读成功回调
 * 
 */
public class MediaReadParam extends BaseParam {

	public MediaReadParam(List<Long> feedIds) {
		super();
		this.feedIds = feedIds;
	}

	@ParamField
	public List<Long> feedIds;

}
