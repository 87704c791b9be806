package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * Someone who can recommend a position: a friend or a friend's friend (degree 1 or 2).
 * selected marks the ones picked to ask.
 */
public class Candidate implements Serializable {
	private int userId;
	private String name;
	private String icon;
	private String title;
	private String companyName;
	private int degree;
	private String extInfo;
	private int vipLevel;
	private boolean selected;

	public int getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getCompanyName() {
		return companyName;
	}

	public int getDegree() {
		return degree;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
