package com.selvolia.mishu.feeds;

import java.io.Serializable;

/**
 * A user as lists show one: id, name, kind and icon path.
 */
public class UserBaseDto implements Serializable {
	private int userId;
	private String name;
	private String userKind;
	public String icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserKind() {
		return userKind;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserKind(String userKind) {
		this.userKind = userKind;
	}

	public String getIcon() {
		return icon;
	}
}
