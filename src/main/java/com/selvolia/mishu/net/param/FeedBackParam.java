package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class FeedBackParam extends a_2 {
	public FeedBackParam() {}
	/**
	 * There is no constructor with arguments. Every field starts at 0 or null and must be
	 * assigned.
	 */
	@c_2
	public int user_id;//用户ID
	@c_2
	public String username;//用户名
	@c_2
	public String model;//手机型号
	@c_2
	public String os;//手机系统
	@c_2
	public String context;//反馈内容

}
