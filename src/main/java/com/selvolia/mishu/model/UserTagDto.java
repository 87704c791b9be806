/*
 * Tag record with a name, id, type, agree count and agreed state behind getters and setters, plus
 * a public isAdd flag; toString prints all six values.
 */
package com.selvolia.mishu.model;

public class UserTagDto  {
	
	private String tagName;
	private int agreeCnt;
	/**
	 * An int, not a boolean; nothing here limits it to 0 or 1.
	 */
	private int isAgreed;
	private int tagId;
	/**
	 * Starts false on every new instance and has no accessor, so callers set it directly.
	 */
	public boolean isAdd = false;
	private int tagType;
	public String getTagName() {
		return tagName;
	}
	public int getTagType() {
		return tagType;
	}
	public void setTagType(int tagType) {
		this.tagType = tagType;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public int getAgreeCnt() {
		return agreeCnt;
	}
	public void setAgreeCnt(int agreeCnt) {
		this.agreeCnt = agreeCnt;
	}
	public int getIsAgreed() {
		return isAgreed;
	}
	public void setIsAgreed(int isAgreed) {
		this.isAgreed = isAgreed;
	}
	public int getTagId() {
		return tagId;
	}
	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

    @Override
    public String toString() {
        return "UserTagDto [tagName=" + tagName + ", agreeCnt=" + agreeCnt
                + ", isAgreed=" + isAgreed + ", tagId=" + tagId + ", tagType="
                + tagType + ", isAdd=" + isAdd + "]";
    }
	
	
}
