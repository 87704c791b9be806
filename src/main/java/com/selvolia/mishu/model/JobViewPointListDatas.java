package com.selvolia.mishu.model;

/**
 * One user's viewpoint on a position.
 */
public class JobViewPointListDatas {
	private String name;
	private String icon;
	private String title;
	private String comment;
	private int vipLevel;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getComment() {
		return comment;
	}

	public int getVipLevel() {
		return vipLevel;
	}
}
