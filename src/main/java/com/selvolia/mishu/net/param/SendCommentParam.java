/*
 * Holds the target feed id, the replied-to user id and the comment text, all @ParamField and set
 * by direct assignment.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class SendCommentParam extends BaseParam{
	/** 动态id */
	@ParamField public int feedId;
	/** 回复对方的用户id */
	@ParamField public int replyUserId;
	/** 评论内容 */
	@ParamField public String content;
}
