/*
 * Holds the data for a user's profile page: identity fields, counts of tags, visitors and common
 * friends, a nested UserBackgroundDto, feed privacy and extra info, a region name, user source as
 * both an int type and a string, flags for system account and colleague certification, a VIP
 * level, a sex code and a mobile number. Every field is only read and written through its getter
 * and setter pair, with no checks or derived values, so unset fields keep Java defaults of 0,
 * false or null. Unlike several sibling models it does not implement Serializable.
 */
package com.selvolia.mishu.model;

public class ManagerDetailVo {

	private String photo;
	private String name;
	private String title;
	private String company;
	private int degree;
	private int tagsCnt;// 职业标签个数
	/**
	 * An int here, whereas HeaderDetailDto holds connectionRelationType as a String, so copying
	 * between the two needs a conversion.
	 */
	private int connectionRelationType;
	private int newVistorCnt;// 访客计数
	private String backgroundImg;// 背景图
	// 共同好友
	private int commonFriendCnt;// 共同好友总数
	// 用户背景
	private UserBackgroundDto userBackground;

	/**
	 * Kept as an int rather than a boolean; the meaning of each value is left to callers and
	 * nothing here checks it.
	 */
	private int feedsIsInPrivacy;
	private String feedsExtInfo;
	private String dqName;// 所在地区名称
	// 用户来源类型
	private int userSourceType;
	/**
	 * The vipLevel getter and setter sit above the field declaration; in Java, member order does
	 * not affect access, and the field starts at 0.
	 */
	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	private int vipLevel;

	/**
	 * The string source is independent of userSourceType; the two are set separately and nothing
	 * keeps them in agreement.
	 */
	private String userSource;

	private boolean showColleagueCertify;
	public boolean isShowColleagueCertify() {
		return showColleagueCertify;
	}

	public void setShowColleagueCertify(boolean showColleagueCertify) {
		this.showColleagueCertify = showColleagueCertify;
	}

	public int getNewVistorCnt() {
		return newVistorCnt;
	}

	public void setNewVistorCnt(int newVistorCnt) {
		this.newVistorCnt = newVistorCnt;
	}

	public UserBackgroundDto getUserBackground() {
		return userBackground;
	}

	public void setUserBackground(UserBackgroundDto userBackground) {
		this.userBackground = userBackground;
	}

	public String getDqName() {
		return dqName;
	}

	public void setDqName(String dqName) {
		this.dqName = dqName;
	}

	// 是否系统账号
	private boolean sysAccount;

	public boolean isSysAccount() {
		return sysAccount;
	}

	public void setSysAccount(boolean sysAccount) {
		this.sysAccount = sysAccount;
	}

	public String getUserSource() {
		return userSource;
	}

	public void setUserSource(String userSource) {
		this.userSource = userSource;
	}

	/**
	 * A code string rather than an enum, so any value passes through unchanged.
	 */
	private String sexCode;

	private String mobile;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getUserSourceType() {
		return userSourceType;
	}

	public void setUserSourceType(int userSourceType) {
		this.userSourceType = userSourceType;
	}

	public String getBackgroundImg() {
		return backgroundImg;
	}

	public void setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public int getConnectionRelationType() {
		return connectionRelationType;
	}

	public void setConnectionRelationType(int connectionRelationType) {
		this.connectionRelationType = connectionRelationType;
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public int getTagsCnt() {
		return tagsCnt;
	}

	public void setTagsCnt(int tagsCnt) {
		this.tagsCnt = tagsCnt;
	}

	public int getCommonFriendCnt() {
		return commonFriendCnt;
	}

	public void setCommonFriendCnt(int commonFriendCnt) {
		this.commonFriendCnt = commonFriendCnt;
	}

	public int getFeedsIsInPrivacy() {
		return feedsIsInPrivacy;
	}

	public void setFeedsIsInPrivacy(int feedsIsInPrivacy) {
		this.feedsIsInPrivacy = feedsIsInPrivacy;
	}

	public String getFeedsExtInfo() {
		return feedsExtInfo;
	}

	public void setFeedsExtInfo(String feedsExtInfo) {
		this.feedsExtInfo = feedsExtInfo;
	}

	public String getSexCode() {
		return sexCode;
	}

	public void setSexCode(String sexCode) {
		this.sexCode = sexCode;
	}

}
