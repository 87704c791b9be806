/*
 * Flat, public-field record for one address-book contact: user id, names and icons, company and
 * job text, degree, relation and register flag, phone details and vipLevel. The source type starts
 * at -1, outside its listed codes, so an entry whose source was never set can be told apart from a
 * real one.
 */
package com.selvolia.mishu.model;

public class AddressBookDto {
	public int userId;
	/** Connection state of the contact with the user. */
	public int conn;
	public String name;
	public String icon;
	public String userIcon;
	public String companyName;
	public String jobTitle;
	public String userKind;
	public String extInfo;
	public int degree;
	public int relation;
	public int isRegister;
	
//	1 : 手机通讯录
//	2 : 邮箱通讯录
//	3: 名片扫描
//	4: name card
	public int type = -1;
	
	public String userRelation;
	
	public String mobile;
	public String phone;
	public String position;
	public String company;
	public String title;
	
	//vip等级
	public int vipLevel;
	
	/**
	 * Leaves out conn, type, title and vipLevel, so these never show in logs.
	 */
	@Override
	public String toString() {
		return "AddressBookDto [userId=" + userId + ", name=" + name
				+ ", icon=" + icon + ", userIcon=" + userIcon + ", companyName="
				+ companyName + ", jobTitle=" + jobTitle + ", userKind=" + userKind + ", extInfo="
				+ extInfo + ", degree=" + degree + ", relation=" + relation 
				+ ", isRegister=" + isRegister+", mobile="+mobile+", phone="+phone+", position="+position+", company="+company+", userRelation="+userRelation+"]";
	}
}
