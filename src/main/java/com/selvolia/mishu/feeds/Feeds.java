/*
 * Wraps a status code, an ArrayList of FeedDto entries and an int isHaveNext flag as plain fields;
 * the list is stored and returned by reference and stays null until set.
 */
package com.selvolia.mishu.feeds;

import java.util.ArrayList;

public class Feeds {
	private int status;
	private ArrayList<FeedDto> datas;
	private int isHaveNext;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsHaveNext() {
		return isHaveNext;
	}

	public void setIsHaveNext(int isHaveNext) {
		this.isHaveNext = isHaveNext;
	}

	public ArrayList<FeedDto> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<FeedDto> datas) {
		this.datas = datas;
	}

}
