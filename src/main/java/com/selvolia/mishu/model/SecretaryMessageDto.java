package com.selvolia.mishu.model;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;

/**
 * Public fields only, with no accessors. date and msgDate are separate longs, so each must be set
 * on its own.
 */
public class SecretaryMessageDto {
	public String icon;
	public String title;
	public String bizId;
	public long date;
	public String kind;
	public int  msgType;
	public String name;
	public String dq;
	public String companyName;
	public String salary;
	public long msgDate;
	public String message;
	public int msgId;
	public int msgLength;
	public String cardTitle;
	public String linkText;
	public int linkTargetType;
	public String linkUrl;
	public int linkStyle;
	public List<UserFragMatchDto> matchUsers;
	/** Address a tap on the message opens. */
	public String redirectUrl;
	/** Set on the first row while the list waits to load older messages. */
	public boolean isLoadMore;

	/** Reads the fields of the same names from one message of the server's list. */
	public static SecretaryMessageDto newInstance(JSONObject json) {
		return new Gson().fromJson(json.toString(), SecretaryMessageDto.class);
	}
	
}
