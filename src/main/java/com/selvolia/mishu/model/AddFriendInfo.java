/*
 * Holds a user's friend-request privacy setting and extra add-friend data, plus int codes for who
 * may send requests.
 */
package com.selvolia.mishu.model;

public class AddFriendInfo {
	public static final  int  ACCEPT_NEVER = 0;
	public static final  int  ACCEPT_ALL = 1;
	public static final  int  ACCEPT_DEGREE_TWO = 2;
	public static final  int  ACCEPT_MY_FRIEND = 3;
	
	/**
	 * Kept as a String, unlike the int ACCEPT_ codes.
	 */
	public String makeFriendPrivacy;
	public String addFriendExtInfo;
	
	@Override
	public String toString() {
		return "AddFriendInfo [makeFriendPrivacy=" + makeFriendPrivacy
				+ ", addFriendExtInfo=" + addFriendExtInfo + "]";
	}
}
