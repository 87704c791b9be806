/*
 * Holds a list of CommentDto items and an int isHaveNext flag as plain fields, with getters and
 * setters that do no checks.
 */
package com.selvolia.mishu.feeds;

import java.util.List;

public class CommentEntity {
	private List<CommentDto> datas;
	private int isHaveNext;
	public int getIsHaveNext() {
		return isHaveNext;
	}
	public void setIsHaveNext(int isHaveNext) {
		this.isHaveNext = isHaveNext;
	}
	public List<CommentDto> getDatas() {
		return datas;
	}
	public void setDatas(List<CommentDto> datas) {
		this.datas = datas;
	}
	
}
