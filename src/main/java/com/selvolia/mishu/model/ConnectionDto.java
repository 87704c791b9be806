/*
 * Public-field record for one connection: id, icon path, name, company, position, industry, job
 * count, an int relation code and an unread flag, all printed by toString.
 */
package com.selvolia.mishu.model;

public class ConnectionDto {
	public int userId;
	public String iconPath;
	public String name;
	public String companyName;
	public String position;
	public String industry;
	public int jobCount;
	public int userRelation;
	public int isUnRead;
	
	@Override
	public String toString() {
		return "ConnectionDto [userId=" + userId + ", iconPath=" + iconPath
				+ ", name=" + name + ", companyName=" + companyName
				+ ", position=" + position + ", industry=" + industry
				+ ", jobCount=" + jobCount +", userRelation="+userRelation + ", isUnRead="+isUnRead+"]";
	}
}
