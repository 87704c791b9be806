package com.selvolia.mishu.feeds;

import java.io.Serializable;

/**
 * One row of a feed's detail list: pageStatus 0 is the empty placeholder, 1 a comment, 2 a like (voteId),
 * 3 a share (shareId).
 */
public class FeedsDetailDatasControll implements Serializable {
	private int pageStatus;
	private int userId;
	private String userName;
	private String userIcon;
	private int vipLevel;
	private String userKind;
	private String title;
	private String companyName;
	private long date;
	private String dateShow;
	private long shareId;
	private long voteId;
	private long commentId;
	private String comment;
	private int isReply;
	private int toUserId;
	private String toUserName;
	private String toUserKind;

	public void setPageStatus(int pageStatus) {
		this.pageStatus = pageStatus;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setUserKind(String userKind) {
		this.userKind = userKind;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setDateShow(String dateShow) {
		this.dateShow = dateShow;
	}

	public long getShareId() {
		return shareId;
	}

	public void setShareId(long shareId) {
		this.shareId = shareId;
	}

	public long getVoteId() {
		return voteId;
	}

	public void setVoteId(long voteId) {
		this.voteId = voteId;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setIsReply(int isReply) {
		this.isReply = isReply;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public void setToUserKind(String toUserKind) {
		this.toUserKind = toUserKind;
	}

	public int getPageStatus() {
		return pageStatus;
	}

	public String getTitle() {
		return title;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getDateShow() {
		return dateShow;
	}

	public String getComment() {
		return comment;
	}

	public String getToUserName() {
		return toUserName;
	}
}
