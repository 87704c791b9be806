/*
 * Holds one matched user's id, mobile, icon, name, job title, company and relation as public
 * fields; toString prints all seven.
 */
package com.selvolia.mishu.model;

public class MatchUsers {
	public int userId;
	public String mobile;
	public String userIcon;
	public String name;
	public String jobTitle;
	public String company;
	public String userRelation;
	@Override
	public String toString() {
		return "MatchUsers [userId=" + userId + ", mobile=" + mobile
				+ ", userIcon=" + userIcon + ", name=" + name + ", jobTitle="
				+ jobTitle + ", company=" + company + ", userRelation="
				+ userRelation + "]";
	}
	

}
