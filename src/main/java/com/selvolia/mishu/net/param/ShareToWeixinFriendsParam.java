package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 分享到微信朋友圈
 */
public class ShareToWeixinFriendsParam extends a_2{
	/**
	 * Primitive long, so an unset jobId reads as 0, not null.
	 */
	@c_2 public long jobId;
}
