/*
 * Flat holder of one contact's account and profile fields, all public and set directly by its
 * users.
 */
package com.selvolia.mishu.model;

public class UserAddressBookDto {
	public int userId;
	public String mobile;
	public String userIcon;
	public String name;
	public String position;
	public String company;
	public String userRelation;
	/**
	 * Prints every field, mobile number included.
	 */
	@Override
	public String toString() {
		return "UserAddressBookDto [userId=" + userId + ", mobile=" + mobile
				+ ", userIcon=" + userIcon + ", name=" + name + ", position="
				+ position + ", company=" + company + ", userRelation="
				+ userRelation + "]";
	}
}
