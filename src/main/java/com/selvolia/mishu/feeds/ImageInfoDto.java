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

	/** The original size in px (as text) and the thumbnail's path. */
	private String origWidth;
	private String origHeight;
	private String thumbnailUrl;

	public String getOrigWidth() {
		return origWidth;
	}

	public String getOrigHeight() {
		return origHeight;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
