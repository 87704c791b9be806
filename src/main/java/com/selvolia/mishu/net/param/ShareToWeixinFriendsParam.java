/*
 * Holds only a job id, a primitive long that defaults to 0 when unset.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 分享到微信朋友圈
 */
public class ShareToWeixinFriendsParam extends BaseParam{
	@ParamField public long jobId;
}
