package com.selvolia.mishu.util;

/**
 * What is needed to ask for an SMS code (see DensityUtil.prepareVerifyCode).
 */
public class VerifyCodeHelper {

	/** The area code, the number, and the token and session of the human check ("" without one). */
	public interface Listener {
		void onResult(String areaCode, String userNumber, String token, String sessionId);
	}
}
