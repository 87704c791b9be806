/*
 * One page of position items with a total count and an isHaveNext value.
 */
package com.selvolia.mishu.model;

import java.util.ArrayList;

public class CollectPositionVo {
	private int totalcnt;
	private int isHaveNext;
	private ArrayList<CollectPositionListItemVo> jobForms;

	public int getTotalcnt() {
		return totalcnt;
	}

	public void setTotalcnt(int totalcnt) {
		this.totalcnt = totalcnt;
	}

	public int getIsHaveNext() {
		return isHaveNext;
	}

	public void setIsHaveNext(int isHaveNext) {
		this.isHaveNext = isHaveNext;
	}

	/**
	 * Returns the stored list itself, so a caller's changes show up here; it is null until
	 * setJobForms runs.
	 */
	public ArrayList<CollectPositionListItemVo> getJobForms() {
		return jobForms;
	}

	public void setJobForms(ArrayList<CollectPositionListItemVo> jobForms) {
		this.jobForms = jobForms;
	}
}
