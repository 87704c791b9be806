/*
 * Carries one feed entry as plain fields with getters and setters and no logic: author details,
 * content, dates, counts, the share, like and comment lists with their next-page flags,
 * type-dependent references to an original feed, upload-progress fields and two FeedExtDto extras.
 * Setters assign without checks, so lists are held by reference and unset fields keep Java
 * defaults (0 or null). identityKind alone is a public field that is read and written directly,
 * with no accessors.
 */
package com.selvolia.mishu.feeds;

import com.selvolia.mishu.model.PositionPoint;

import java.util.List;

public class FeedDto {
	private String name;
	private int id;
	private int type;
	private String content;
	/**
	 * date holds a long and dateShow a separate String; nothing in this class derives one from the
	 * other, so each is set on its own.
	 */
	private long date;
	private String icon;
	/**
	 * The three counts are stored apart from shareList, likeList and commentList; nothing here
	 * keeps, say, likeCnt equal to likeList.size().
	 */
	private int shareCnt;
	private int likeCnt;
	private int commentCnt;
	private List<ShareDto> shareList;
	private List<LikeDto> likeList;
	private List<CommentDto> commentList;
	private int isLike;
	/**
	 * isUgcDelete, isFeedShare and isFeedDelete are separate int flags; none is derived from
	 * another or from type.
	 */
	private int isUgcDelete;
	private String dateShow;
	private int isFeedShare;
	private int isFeedDelete;	
	private int userId;
	/**0:查看用户消息,1:不可查看用户信息*/
	private int canAccessUserInfo;
	
	private FeedCard feedBody;
	private int degree;
	private String userTitle;
	private String userKind;
	/** when to send to service, use this parameter*/
	private long timeTemp;
	/** 0 not upload 1 uploading  2 upload */
	private int uploadState;
	/** The author's identity kind (2 and up: media), as ActionBarHelper.getIdentityKind. */
	public int identityKind;
	/** feed come from weibo or wechat*/
	private String feedSource;
	private String userCompany;
	
	/**分享,点赞,评论是否有下一页,0-没有,1-有 */
	private int shareHaveNext;
	private int likeHaveNext;
	private int commentHaveNext;
	
	/**
	 * initialFeedId is declared below its accessors; per its note it matters for types 6 to 8, and
	 * it reads 0 until set.
	 */
	public int getInitialFeedId() {
		return initialFeedId;
	}

	public void setInitialFeedId(int initialFeedId) {
		this.initialFeedId = initialFeedId;
	}

	/**if type = 6 7 8 ,this id means original id that refer to*/
	private int initialFeedId;
	/**
	 * The three flags are independent, so a feed may have more comments (commentHaveNext 1) while
	 * its like list is complete (likeHaveNext 0).
	 */
	public int getShareHaveNext() {
		return shareHaveNext;
	}

	public void setShareHaveNext(int shareHaveNext) {
		this.shareHaveNext = shareHaveNext;
	}

	public int getLikeHaveNext() {
		return likeHaveNext;
	}

	public void setLikeHaveNext(int likeHaveNext) {
		this.likeHaveNext = likeHaveNext;
	}

	public int getCommentHaveNext() {
		return commentHaveNext;
	}

	public void setCommentHaveNext(int commentHaveNext) {
		this.commentHaveNext = commentHaveNext;
	}
	/** type = 5  */
	private List<PositionPoint> userList;

	/**
	 * Returns null until setUserList stores a list.
	 */
	public List<PositionPoint> getUserList() {
		return userList;
	}

	public void setUserList(List<PositionPoint> userList) {
		this.userList = userList;
	}
	
	private int vipLevel;
	
	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getFeedSource() {
		return feedSource;
	}

	public void setFeedSource(String feedSource) {
		this.feedSource = feedSource;
	}
	

	
	public String getUserCompany() {
		return userCompany;
	}

	public void setUserCompany(String userCompany) {
		this.userCompany = userCompany;
	}

	/** if type = 6 7 8 9, this means user's anonymity */
	private int initialIsAnonymity;
	
	/** if type = 6 7 8 9, this means user's user info  */
	private UserBaseDto initialUserDto;

	/**
	 * Kept apart from isAnonymity further down; setting one never changes the other.
	 */
	public int getInitialIsAnonymity() {
		return initialIsAnonymity;
	}

	public void setInitialIsAnonymity(int initialIsAnonymity) {
		this.initialIsAnonymity = initialIsAnonymity;
	}

	public UserBaseDto getInitialUserDto() {
		return initialUserDto;
	}

	public void setInitialUserDto(UserBaseDto initialUserDto) {
		this.initialUserDto = initialUserDto;
	}

	/**
	 * The setter for canAccessUserInfo sits further down; the value is returned exactly as set, 0
	 * or 1 per the field note, with no range check.
	 */
	public int getCanAccessUserInfo() {
		return canAccessUserInfo;
	}

	public long getTimeTemp() {
		return timeTemp;
	}
	
	/**
	 * uploadState (0, 1, 2) and isUploaded (0, 1) are separate fields; changing one through its
	 * setter leaves the other as it was.
	 */
	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	public void setTimeTemp(long timeTemp) {
		this.timeTemp = timeTemp;
	}

	/**
	 * isUploaded starts at 0 through its initializer, so a new FeedDto reads as state 0 until
	 * setIsUploaded is called.
	 */
	public int getIsUploaded() {
		return isUploaded;
	}

	public void setIsUploaded(int isUploaded) {
		this.isUploaded = isUploaded;
	}

	/** 0 : upload 1 : uploaded*/
	private int isUploaded = 0;
	
	public void setCanAccessUserInfo(int canAccessUserInfo) {
		this.canAccessUserInfo = canAccessUserInfo;
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public String getUserTitle() {
		return userTitle;
	}

	public void setUserTitle(String userTitle) {
		this.userTitle = userTitle;
	}

	public String getUserKind() {
		return userKind;
	}

	public void setUserKind(String userKind) {
		this.userKind = userKind;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getIsFeedShare() {
		return isFeedShare;
	}

	public void setIsFeedShare(int isFeedShare) {
		this.isFeedShare = isFeedShare;
	}

	public int getIsFeedDelete() {
		return isFeedDelete;
	}

	public void setIsFeedDelete(int isFeedDelete) {
		this.isFeedDelete = isFeedDelete;
	}

	public int getIsUgcDelete() {
		return isUgcDelete;
	}
	
	public void setIsUgcDelete(int isUgcDelete) {
		this.isUgcDelete = isUgcDelete;
	}

	public String getDateShow() {
		return dateShow;
	}

	public void setDateShow(String dateShow) {
		this.dateShow = dateShow;
	}
	
	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * type selects which other fields carry data, per their notes: for example type 5 uses
	 * userList, and types 6 to 9 use initialIsAnonymity and initialUserDto; nothing here enforces
	 * this.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public FeedCard getFeedBody() {
		return feedBody;
	}

	public void setFeedBody(FeedCard feedBody) {
		this.feedBody = feedBody;
	}

	public int getShareCnt() {
		return shareCnt;
	}

	public void setShareCnt(int shareCnt) {
		this.shareCnt = shareCnt;
	}

	public int getLikeCnt() {
		return likeCnt;
	}

	public void setLikeCnt(int likeCnt) {
		this.likeCnt = likeCnt;
	}

	public int getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCnt(int commentCnt) {
		this.commentCnt = commentCnt;
	}

	public List<ShareDto> getShareList() {
		return shareList;
	}

	public void setShareList(List<ShareDto> shareList) {
		this.shareList = shareList;
	}

	public List<LikeDto> getLikeList() {
		return likeList;
	}

	public void setLikeList(List<LikeDto> likeList) {
		this.likeList = likeList;
	}

	public List<CommentDto> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentDto> commentList) {
		this.commentList = commentList;
	}
	
	/**
	 * extUp and extDown are two independent FeedExtDto slots, declared below their accessors; each
	 * is null until set.
	 */
	public FeedExtDto getExtUp() {
		return extUp;
	}

	public void setExtUp(FeedExtDto extUp) {
		this.extUp = extUp;
	}

	public FeedExtDto getExtDown() {
		return extDown;
	}

	public void setExtDown(FeedExtDto extDown) {
		this.extDown = extDown;
	}

	private FeedExtDto extUp;
	private FeedExtDto extDown;
	
	
	private int isAnonymity;
	public int getIsAnonymity() {
		return isAnonymity;
	}

	public void setIsAnonymity(int isAnonymity) {
		this.isAnonymity = isAnonymity;
	}
	
	
}
