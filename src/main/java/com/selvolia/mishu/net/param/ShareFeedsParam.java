package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 分享动态接口 请求参数
 */
public class ShareFeedsParam extends a_2{
	/** 动态id */
	@c_2 public int feedId;
	/** 分享的清单feedId */
	@c_2 public int initialFeedId;
	/** 分享内容 */
	@c_2 public String shareContent;
}
