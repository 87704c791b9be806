package com.selvolia.mishu.model;

import com.google.gson.Gson;

import org.json.JSONObject;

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

	/** "DETAIL" for a message with a detail page, else a plain link. */
	public String type_mark;
	/** -1 unread, 0 read. */
	public int status;
	public String redirect_url;
	public Detail detail;
	/** Set on the first row while the list waits to load older messages. */
	public boolean isLoadMore;

	/** Reads the fields of the same names from one message of the server's list. */
	public static SysMessageDto newInstance(JSONObject json) {
		return new Gson().fromJson(json.toString(), SysMessageDto.class);
	}

	/** The detail page of a message. */
	public static class Detail {
		public String title;
		public String content;
		public String image_logo;
		public int status;
	}

	@Override
	public String toString() {
		return "SysMessageDto [id=" + id + ", title=" + title + ", content="
				+ content + ", imgUrl=" + imgUrl + ", redirectUrl="
				+ redirectUrl + ", msgDate=" + msgDate + ", msgId=" + msgId
				+ "]";
	}
}
