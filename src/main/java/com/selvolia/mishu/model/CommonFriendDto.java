package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * A friend shared with another user: a person row as CommonFriendsAdapter shows it.
 */
public class CommonFriendDto extends ManagerDto implements Serializable {
}
