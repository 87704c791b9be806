package com.selvolia.mishu.model;

import se.emilsjolander.sprinkles.annotations.AutoIncrement;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;
import se.emilsjolander.sprinkles.Model;

@Table("txluser")
public class TxlUser extends Model {

	/**
	 * The Column value for id is "_id". toString labels the object "User" and leaves out id.
	 */
	@AutoIncrement
	@Column("_id")
	@Key
	public long id;

	@Column("phone")
	public String phone;

	@Column("name")
	public String name;

	@Column("encodeNum")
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
