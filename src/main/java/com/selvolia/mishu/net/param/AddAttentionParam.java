package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class AddAttentionParam extends a_2 {
	public AddAttentionParam() {}
	/**
	 * otherId is an int here, so ids above Integer.MAX_VALUE cannot be passed, unlike the long
	 * otherId in AcceptNewFriendParam.
	 */
	public AddAttentionParam( int otherId, String userKind) {
		this.otherId = otherId; this.userKind = userKind;}
	@c_2
	public int otherId;
	@c_2
	public String userKind;
}
