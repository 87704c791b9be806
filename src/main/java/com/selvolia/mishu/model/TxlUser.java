package com.selvolia.mishu.model;

import d.a.a.a.d_2;
import d.a.a.a.e;
import d.a.a.f;

@e(a = "txluser")
public class TxlUser extends f {

	/**
	 * The b_2 value for id is "_id". toString labels the object "User" and leaves out id.
	 */
	@d.a.a.a.a_2
	@d.a.a.a.b_2(a = "_id")
	@d_2
	public long id;

	@d.a.a.a.b_2(a = "phone")
	public String phone;

	@d.a.a.a.b_2(a = "name")
	public String name;

	@d.a.a.a.b_2(a = "encodeNum")
	public String encodeNum;

	/** The contact's number as the server matches it, the account it matched and the connection state it reports. */
	public String mobile;
	public int userId;
	public int conn;

	@Override
	public String toString() {
		return "User [name=" + name + ", phone=" + phone + ",encodeNum = "
				+ encodeNum + "]";
	}

}
