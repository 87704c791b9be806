/*
 * Holds two feed ids, a lastShareId and a pageSize that starts at 20; unset ints default to 0.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class ShareParam extends BaseParam{
	@ParamField public int feedId;
	@ParamField public int initialFeedId;
	@ParamField public int pageSize=20;
	@ParamField public int lastShareId;
}
