/*
 * lastVoteId, initialFeedId and feedId start at 0 until set, and pageSize is preset to 20.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 赞
 * 
 */
public class LikeParam extends BaseParam {

	@ParamField
	public int lastVoteId; // 起始id

	@ParamField
	public int initialFeedId;

	@ParamField
	public int feedId;

	@ParamField
	public int pageSize = 20; // 每页条数

}
