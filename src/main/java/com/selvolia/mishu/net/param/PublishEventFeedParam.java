/*
 * Holds the text, an image list, an activity id and three arrays of user ids, category ids and job
 * title codes; time is the only field without @ParamField.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

import java.util.List;

public class PublishEventFeedParam extends BaseParam {

	@ParamField
	public String content;
	@ParamField
	public List<String> imgs;
	@ParamField
	public long activityId;
	@ParamField
	public Long[] noticeUserIds;
	@ParamField
	public Long[] noticeUserCategoryIds;
	@ParamField
	public String[] noticejobTitleCodes;
	public long time;
}
