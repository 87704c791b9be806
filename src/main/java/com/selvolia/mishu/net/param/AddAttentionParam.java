/*
 * Holds an int other-user id and a user kind; the no-argument constructor leaves them 0 and null
 * until assigned.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class AddAttentionParam extends BaseParam {
	public AddAttentionParam() {}
	public AddAttentionParam( int otherId, String userKind) {
		this.otherId = otherId; this.userKind = userKind;}
	@ParamField
	public int otherId;
	@ParamField
	public String userKind;
}
