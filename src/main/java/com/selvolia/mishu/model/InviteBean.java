package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * Data of a scanned invitation: sid is the inviter side (1 for the user side), fstatus the
 * friendship state as a number string.
 */
public class InviteBean implements Serializable {
	public int sid;
	public String fstatus;

}
