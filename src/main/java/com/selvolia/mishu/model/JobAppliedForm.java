/*
 * Serializable record of one job application: applicant and job ids, names, icon, company, apply
 * date as text, auth key, an unread flag and an identity kind. toString prints all ten fields and
 * quotes the string values.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * 已投递职位
 * 
 */
public class JobAppliedForm implements Serializable{
	/** 用户编号 */
	public long userId;
	/** 职位编号 */
	public long jobId;
	/** 用户姓名 */
	public String userName;
	/**		用户头像		*/
	public String icon;
	/** 企业名称 */
	public String companyName;
	/** 职位名称 */
	public String title;
	/** 投递时间 */
	public String applyDate;
	/** authkey */
	public String authKey;
	
	public boolean unRead;
	
	public int identityKind;

	@Override
	public String toString() {
		return "JobAppliedForm{" +
				"userId=" + userId +
				", jobId=" + jobId +
				", userName='" + userName + '\'' +
				", icon='" + icon + '\'' +
				", companyName='" + companyName + '\'' +
				", title='" + title + '\'' +
				", applyDate='" + applyDate + '\'' +
				", authKey='" + authKey + '\'' +
				", unRead=" + unRead +
				", identityKind=" + identityKind +
				'}';
	}
}
