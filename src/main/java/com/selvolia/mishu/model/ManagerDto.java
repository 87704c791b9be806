package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * A manager (headhunter or HR) followed by the user.
 */
public class ManagerDto implements Serializable {
	public int userId;
	public String name;
	public String title;
	public String company;
	public String photo;
	/** The user's relation to this person, as the server and the relation broadcasts give it. */
	public int relation;
}
