package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * A clickable range of a feed text: index and length count from the text's start; the range
 * opens url when it has one, else the company ecompId (or the user userEId for a mention).
 */
public class FeedCompDto implements Serializable {
	private int index;
	private int length;
	private String url;
	private long ecompId;
	private long userEId;

	public int getIndex() {
		return index;
	}

	public int getLength() {
		return length;
	}

	public String getUrl() {
		return url;
	}

	public long getEcompId() {
		return ecompId;
	}

	public long getUserEId() {
		return userEId;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserEId(long userEId) {
		this.userEId = userEId;
	}
}
