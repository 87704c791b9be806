/*
 * Holds a target user id and a timestamp kept as text; the empty constructor leaves them 0 and
 * null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class AddFriendParam extends BaseParam {
	public AddFriendParam() {}
	public AddFriendParam( long otherUserId, String timeStamp) {
		this.otherUserId = otherUserId;
		this.timeStamp = timeStamp;
	}
	@ParamField
	public long otherUserId;
	@ParamField
	public String timeStamp;
}
