package com.selvolia.mishu.feeds;

import java.io.Serializable;

/**
 * One picture of a feed card.
 */
public class ImageInfoDto implements Serializable {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
