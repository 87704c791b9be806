/*
 * Holds a list of LikeDto items and an int isHaveNext flag as plain fields, with getters and
 * setters that do no checks.
 */
package com.selvolia.mishu.feeds;

import java.util.List;

public class LikeDtoEntity {
	private List<LikeDto> datas;
	private int isHaveNext;
	public int getIsHaveNext() {
		return isHaveNext;
	}
	public void setIsHaveNext(int isHaveNext) {
		this.isHaveNext = isHaveNext;
	}
	public List<LikeDto> getDatas() {
		return datas;
	}
	public void setDatas(List<LikeDto> datas) {
		this.datas = datas;
	}
	
}
