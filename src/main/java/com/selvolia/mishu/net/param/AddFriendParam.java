package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class AddFriendParam extends a_2 {
	public AddFriendParam() {}
	/**
	 * timeStamp is passed and kept as a String. No numeric conversion happens here.
	 */
	public AddFriendParam( long otherUserId, String timeStamp) {
		this.otherUserId = otherUserId;
		this.timeStamp = timeStamp;
	}
	@c_2
	public long otherUserId;
	@c_2
	public String timeStamp;
}
