package com.selvolia.mishu.model;

import se.emilsjolander.sprinkles.annotations.AutoIncrement;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;
import se.emilsjolander.sprinkles.Model;

/**
 * A chat partner as stored on the device: the user, the chat (Easemob) account emId, the
 * company and relation, and whether chatting is allowed (chatCode, with the message ccMsg).
 */
@Table("user_simple_info")
public class UserSimpleInfo extends Model {

	public @AutoIncrement @Column("_id") @Key long id;

	public @Column("userId") int userId;

	public @Column("name") String name;

	public @Column("icon") String icon;

	public @Column("emId") String emId;

	public @Column("password") String password;

	public @Column("relation") int relation;

	public @Column("identityKind") int identityKind;

	public @Column("bvEcompId") int bvEcompId;

	public @Column("ecompId") long ecompId;

	public @Column("ecompName") String ecompName;

	public @Column("chatCode") int chatCode;

	public @Column("ccMsg") String ccMsg;

	public @Column("userKind") int userKind;

	public String getEmId() {
		return emId;
	}

	public int getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public int getRelation() {
		return relation;
	}
}
