package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * A matched link inside a feed text: index, length and url.
 */
public class LinkMatchDto implements Serializable {
	private int index;
	private int length;
	private String url;

	public int getIndex() {
		return index;
	}

	public int getLength() {
		return length;
	}

	public String getUrl() {
		return url;
	}
}
