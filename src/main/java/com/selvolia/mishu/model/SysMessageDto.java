package com.selvolia.mishu.model;

import com.google.gson.Gson;

import org.json.JSONObject;

import se.emilsjolander.sprinkles.annotations.AutoIncrement;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;
import se.emilsjolander.sprinkles.Model;

@Table("sys_message_dto")
public class SysMessageDto extends Model{
	/**
	 * The Column value for id is "_id", while every other field repeats its own name. Renaming a
	 * field therefore leaves its Column value unchanged.
	 */
	@AutoIncrement
	@Column("_id")
	@Key
	private long id;
	
	@Column("title")
	public String title;
	
	@Column("content")
	public String content;
	
	@Column("imgUrl")
	public String imgUrl;
	
	@Column("redirectUrl")
	public String redirectUrl;
	
	@Column("msgDate")
	public long msgDate;
	
	@Column("msgId")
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
