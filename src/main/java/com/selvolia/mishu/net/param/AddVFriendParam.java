/*
 * Request parameter that carries a list of integer user ids in a field marked with ParamField.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

import java.util.List;

public class AddVFriendParam extends BaseParam
{
	@ParamField
	public List<Integer> topUserIds;
}
