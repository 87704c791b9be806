package com.selvolia.mishu.model;

import se.emilsjolander.sprinkles.annotations.AutoIncrement;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;
import se.emilsjolander.sprinkles.Model;

/**
 * The user's own page ("my" tab) cached as JSON text, one row per user id.
 */
@Table("myfragmentinfo")
public class MyFragmentInfo extends Model {

	public @AutoIncrement @Column("_id") @Key long id;

	public @Column("userid") int userId;

	public @Column("myfragment_json") String json;

	public String getJson() {
		return json;
	}
}
