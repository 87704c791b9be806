package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 分享动态接口 请求参数
 */
public class ShareFeedsParam extends BaseParam{
	/** 动态id */
	@ParamField public int feedId;
	/** 分享的清单feedId */
	@ParamField public int initialFeedId;
	/** 分享内容 */
	@ParamField public String shareContent;
}
