/*
 * A title paired with a count, printed by toString.
 */
package com.selvolia.mishu.model;

public class CompanyFriendTag {
	public String title;
	public int num;
	
	@Override
	public String toString() {
		return "CompanyFriendTag [title=" + title + ", num=" + num + "]";
	}
}
