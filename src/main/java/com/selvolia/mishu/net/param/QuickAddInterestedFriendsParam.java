/*
 * Carries a single otherId int, assigned directly after default construction.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class QuickAddInterestedFriendsParam extends BaseParam
{
    @ParamField
    public int otherId;
}
