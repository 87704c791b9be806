/*
 * ORMLite row holding a school name with a database-generated integer id.
 */
package com.selvolia.mishu.model;

import com.j256.ormlite.field.DatabaseField;

public class Schools {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	public String name;

}
