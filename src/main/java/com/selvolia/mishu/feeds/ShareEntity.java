/*
 * Holds a list of ShareDto items and an int isHaveNext flag as plain fields, with getters and
 * setters that do no checks.
 */
package com.selvolia.mishu.feeds;

import java.util.List;

public class ShareEntity {
	private List<ShareDto> datas;
	private int isHaveNext;
	public int getIsHaveNext() {
		return isHaveNext;
	}
	public void setIsHaveNext(int isHaveNext) {
		this.isHaveNext = isHaveNext;
	}
	public List<ShareDto> getDatas() {
		return datas;
	}
	public void setDatas(List<ShareDto> datas) {
		this.datas = datas;
	}
	
}
