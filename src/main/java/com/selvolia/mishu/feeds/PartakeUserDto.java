package com.selvolia.mishu.feeds;

import java.io.Serializable;

/**
 * A user who shared or liked a feed.
 */
public class PartakeUserDto implements Serializable {
	public int userId;
	public String userName;
	public String userIcon;
	public int vipLevel;
}
