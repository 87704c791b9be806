package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 动态点赞接口 请求参数
 */
public class SendLikeParam extends BaseParam {
	/** 动态id */
	@ParamField  public int feedId;
	/** 分享的清单feedId */
	@ParamField  public int initialFeedId;
}
