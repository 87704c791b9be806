package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * No constructor; replyUserId stays 0 unless set, and content stays null.
 */
public class SendCommentParam extends a_2{
	/** 动态id */
	@c_2 public int feedId;
	/** 回复对方的用户id */
	@c_2 public int replyUserId;
	/** 评论内容 */
	@c_2 public String content;
}
