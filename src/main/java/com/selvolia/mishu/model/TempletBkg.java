package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * A background picture template of the personal page.
 */
public class TempletBkg implements Serializable {
	private String thumbnailUrl;

	/** The path of the template's small picture, under the image server's "middle" folder. */
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
