package com.selvolia.mishu.model;

/**
 * One row of a profile's background list: title (company or school), time span and content.
 */
public class BkgListItem {
	private String title;
	private String time;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
