package com.selvolia.mishu.model;

import d.a.a.a.d_2;
import d.a.a.a.e;
import d.a.a.f;

@e(a = "sys_message_dto")
public class SysMessageDto extends f{
	/**
	 * The b_2 value for id is "_id", while every other field repeats its own name. Renaming a
	 * field therefore leaves its b_2 value unchanged.
	 */
	@d.a.a.a.a_2
	@d.a.a.a.b_2(a = "_id")
	@d_2
	private long id;
	
	@d.a.a.a.b_2(a = "title")
	public String title;
	
	@d.a.a.a.b_2(a = "content")
	public String content;
	
	@d.a.a.a.b_2(a = "imgUrl")
	public String imgUrl;
	
	@d.a.a.a.b_2(a = "redirectUrl")
	public String redirectUrl;
	
	@d.a.a.a.b_2(a = "msgDate")
	public long msgDate;
	
	@d.a.a.a.b_2(a = "msgId")
	public int msgId;

	@Override
	public String toString() {
		return "SysMessageDto [id=" + id + ", title=" + title + ", content="
				+ content + ", imgUrl=" + imgUrl + ", redirectUrl="
				+ redirectUrl + ", msgDate=" + msgDate + ", msgId=" + msgId
				+ "]";
	}
}
