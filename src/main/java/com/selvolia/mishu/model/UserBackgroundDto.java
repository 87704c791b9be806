/*
 * Groups a visibility flag, a summary text and lists of work and education entries for one profile
 * background, each reached through a plain getter and setter.
 */
package com.selvolia.mishu.model;

import java.util.List;

public class UserBackgroundDto {

	private boolean visible;

	/**
	 * 个人概述文字
	 * */
	private String copywrite;
	/**
	 * 工作经历
	 */
	private List<WorkExpForViewDto> workList;
	/**
	 * 教育经历
	 */
	private List<EduExpForViewDto> eduList;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getCopywrite() {
		return copywrite;
	}

	public void setCopywrite(String copywrite) {
		this.copywrite = copywrite;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes reach this object; the
	 * same holds for getEduList.
	 */
	public List<WorkExpForViewDto> getWorkList() {
		return workList;
	}

	public void setWorkList(List<WorkExpForViewDto> workList) {
		this.workList = workList;
	}

	public List<EduExpForViewDto> getEduList() {
		return eduList;
	}

	public void setEduList(List<EduExpForViewDto> eduList) {
		this.eduList = eduList;
	}

}
