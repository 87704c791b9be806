package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class VerificationChatParam extends a_2{
	@c_2 public Long otherId;
	@c_2 public String msg;
	@c_2 public int    extType;	//	1.聊天	2.添加到人脉圈	3.向对方要简历

	/**
	 * otherId is a boxed Long, so a null passed here is kept as null.
	 */
	public VerificationChatParam(Long otherId, String msg,int extType) {
		super();
		this.otherId = otherId;
		this.msg = msg;
		this.extType = extType;
	}
}
