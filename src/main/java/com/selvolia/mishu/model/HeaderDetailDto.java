package com.selvolia.mishu.model;

import java.util.List;

public class HeaderDetailDto {
	public String name;
	public int level;
	public int user_id;
	public String photo;
	public String industry;
	public String dq;
	public String jobtitle;
	public int connections;
	/**
	 * This is a String here, while ManagerDetailVo keeps a field of the same name as an int.
	 */
	public String connectionRelationType;
	public int ismycollection;
	public int cnt;
	public int best;
	public int good;
	public int worse;
	public String visitPercent;
	public String applyFeedbackPercent;
	public int commonFriendCnt;
	public List<ConnectionBaseDto> commonFriends;// 共同好友列表
	/** Set when the request failed, with the message in errMsg. */
	public String errCode;
	public String errMsg;
	/** A page of the hunter's open positions, with the total count and the paging of the request. */
	public List<LTOptJob> operateJobs;
	public int operateJobTotal;
	public int pageIndex;
	public int pageSize;
	/**
	 * visitPercent and applyFeedbackPercent are left out of this string. commonFriends is printed
	 * through the list's own toString.
	 */
	@Override
	public String toString() {
		return "HeaderDetailDto [name=" + name + ", level=" + level
				+ ", user_id=" + user_id + ", photo=" + photo + ", industry="
				+ industry + ", commonFriendCnt=" + commonFriendCnt  
				+ ", dq=" + dq + ", connections=" + connections
				+ ", jobtitle=" + jobtitle + ", connectionRelationType="
				+ connectionRelationType + ", best=" + best + ", good=" + good
				+ ", worse=" + worse + ", ismycollection=" + ismycollection
				+ ", cnt=" + cnt + ", commonFriends=" + commonFriends + "]";
	}

}
