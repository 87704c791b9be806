package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * The link card of a feed: icon, title and the page it links to.
 */
public class LinkCardDto implements Serializable {
	private String icon;
	private String title;

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	private String url;

	public String getUrl() {
		return url;
	}
}
