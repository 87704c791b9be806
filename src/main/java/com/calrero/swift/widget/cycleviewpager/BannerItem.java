package com.calrero.swift.widget.cycleviewpager;

/**
 * One banner page: the image to show and, optionally, where a click on it leads.
 */
public class BannerItem {

	public String imageUrl;
	public String linkUrl;

	public BannerItem() {
	}

	public BannerItem(String imageUrl, String linkUrl) {
		this.imageUrl = imageUrl;
		this.linkUrl = linkUrl;
	}
}
