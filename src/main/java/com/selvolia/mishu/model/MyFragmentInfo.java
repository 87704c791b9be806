package com.selvolia.mishu.model;

import d.a.a.a.a_2;
import d.a.a.a.b_2;
import d.a.a.a.d_2;
import d.a.a.a.e;
import d.a.a.f;

/**
 * The user's own page ("my" tab) cached as JSON text, one row per user id.
 */
@e(a = "myfragmentinfo")
public class MyFragmentInfo extends f {

	public @a_2 @b_2(a = "_id") @d_2 long id;

	public @b_2(a = "userid") int userId;

	public @b_2(a = "myfragment_json") String json;

	public String getJson() {
		return json;
	}
}
