/*
 * Public-field record for one connection: user id, names, icon, company and job text, source,
 * shared-friend text, degree and relation codes, read state, register flag, access flag and sort
 * letters. Int codes for relation, read state and degree are declared alongside.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;

public class ConnectionBaseDto implements Serializable{
	/**
	 * 人脉关系状态
	 */
	public static final int RELATION_ADD_FRI = 0; //申请好友
	public static final int RELATION_HAS_SEND_REQUEST = 1; //已发出加为好友
	public static final int RELATION_HAS_ADD_FRIEND = 2; //已添加为好友
	public static final int RELATION_ACCEPT_FRI = 3; //接收对方请求
	
	public int userId;
	/** Which profile page the user opens on (identityKind) and the company it belongs to (bvEcompId). */
	public int identityKind;
	public int bvEcompId;
	public String name;
	public String icon;
	public String companyName;
	public String jobTitle;
	public String userKind;
	public int userSource;
	public String sameFriend;
	/**
	 * These -1 defaults fall outside the DEGREE_ codes (0 to 2) and the RELATION_ codes (0 to 3),
	 * so an unassigned value cannot be taken for a real one.
	 */
	public int degree = -1;
	public int relation = -1;
	public int isUnRead; //是否已读
	public int isRegister;
	
	public String extInfo;
	public String title;
	
	//vip等级
	public int vipLevel;
	
	public boolean canAccess = true; //有些档次的用户是不能被查看的
	
	/*
	 *获得请求聚睿音/人脉邀请的漂流瓶时需要发送给第三方的申请好友参数 
	 */
	public String addFriendExtInfo;
	
	public String sortLetters;
	
	/**
	 * UN_READ equals the int default 0, so a fresh object counts as unread until isUnRead is set.
	 */
	public static final int UN_READ = 0;
	public static final int IS_READ = 1;
	
	public static final int DEGREE_OTHEW = 0;
	public static final int DEGREE_ONE = 1;
	public static final int DEGREE_TWO = 2;
	
	/**
	 * Leaves out identityKind, bvEcompId, vipLevel, addFriendExtInfo and sortLetters.
	 */
	@Override
	public String toString() {
		return "ConnectionBaseDto [userId=" + userId + ", name=" + name
				+ ", icon=" + icon + ", companyName=" + companyName
				+ ", jobTitle=" + jobTitle + ", userKind=" + userKind
				+ ", userSource=" + userSource + ", sameFriend=" + sameFriend
				+ ", degree=" + degree + ", relation=" + relation
				+ ", isUnRead=" + isUnRead + ", isRegister=" + isRegister
				+ ", extInfo=" + extInfo + ", title=" + title + ", canAccess="
				+ canAccess + "]";
	}
	
}
