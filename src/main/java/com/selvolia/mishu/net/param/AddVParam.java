package com.selvolia.mishu.net.param;

import com.calrero.swift.net.model.param.BaseParam;
import com.calrero.swift.net.model.param.ParamField;

import java.util.List;

public class AddVParam extends BaseParam
{
	/**
	 * Annotated with ParamField. Holds the integer ids of the users to invite.
	 */
	@ParamField
	public List<Integer> inviteUserIds;
}
