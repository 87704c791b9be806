/*
 * Response holding a message, a sign string and an int chat code.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class VerificationChatResult extends ApiResponse {
	
	public Data data;
	
	public static class Data{
		/*
		 * cc需要什么信息
		 */
		public String ccMsg;
		/*
		 * 验证码
		 */
		public String sign;
		public int chatCode;
	}

}
