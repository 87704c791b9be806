package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * A visitor of the user's profile or resume (item of VistorsDto.vistors); identityKind and
 * bvEcompId choose which profile page opens.
 */
public class VistorDto implements Serializable {
	public int identityKind;
	public int bvEcompId;
	private int userId;
	public String userName;
	public String userTitle;

	public int getUserId() {
		return userId;
	}
}
