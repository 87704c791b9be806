package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class ShareEventsToFeedsParam extends a_2{
	/** 活动Id */
	@c_2 public long activityId;
	/** 分享内容 */
	@c_2 public String msg;
	
	/**
	 * Both values must be given here; there is no no-arg form.
	 */
	public ShareEventsToFeedsParam(long activityId, String msg) {
		this.activityId = activityId;
		this.msg = msg;
	}
}
