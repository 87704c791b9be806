package com.selvolia.mishu.model;

import d.a.a.a.a_2;
import d.a.a.a.b_2;
import d.a.a.a.d_2;
import d.a.a.a.e;
import d.a.a.f;

/**
 * A chat partner as stored on the device: the user, the chat (Easemob) account emId, the
 * company and relation, and whether chatting is allowed (chatCode, with the message ccMsg).
 */
@e(a = "user_simple_info")
public class UserSimpleInfo extends f {

	public @a_2 @b_2(a = "_id") @d_2 long id;

	public @b_2(a = "userId") int userId;

	public @b_2(a = "name") String name;

	public @b_2(a = "icon") String icon;

	public @b_2(a = "emId") String emId;

	public @b_2(a = "password") String password;

	public @b_2(a = "relation") int relation;

	public @b_2(a = "identityKind") int identityKind;

	public @b_2(a = "bvEcompId") int bvEcompId;

	public @b_2(a = "ecompId") long ecompId;

	public @b_2(a = "ecompName") String ecompName;

	public @b_2(a = "chatCode") int chatCode;

	public @b_2(a = "ccMsg") String ccMsg;

	public @b_2(a = "userKind") int userKind;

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
