package com.selvolia.mishu.feeds;

import java.io.Serializable;

/**
 * A like of a feed: who liked it (title and company as shown under the name) and when.
 */
public class LikeDto implements Serializable {
	private long likeId;
	private int userId;
	private String userName;
	private String userIcon;
	private int vipLevel;
	private String title;
	private String companyName;
	private long date;

	public long getLikeId() {
		return likeId;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public String getTitle() {
		return title;
	}

	public String getCompanyName() {
		return companyName;
	}

	public long getDate() {
		return date;
	}
}
