/*
 * Holds the other user's boxed id, a message and an extType code; the sole constructor stores a
 * null otherId as given.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class VerificationChatParam extends BaseParam{
	@ParamField public Long otherId;
	@ParamField public String msg;
	@ParamField public int    extType;	//	1.聊天	2.添加到人脉圈	3.向对方要简历

	public VerificationChatParam(Long otherId, String msg,int extType) {
		super();
		this.otherId = otherId;
		this.msg = msg;
		this.extType = extType;
	}
}
