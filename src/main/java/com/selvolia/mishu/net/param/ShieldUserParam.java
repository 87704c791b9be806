package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 阻止好友 请求参数
 */
public class ShieldUserParam extends a_2 {
	@c_2 public int userId;
	/**
	 * A primitive boolean, so it is false until set and never null.
	 */
	@c_2 public boolean infoOptionFlag;
}
