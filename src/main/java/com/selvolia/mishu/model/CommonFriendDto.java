package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * A friend shared with another user.
 */
public class CommonFriendDto implements Serializable {
}
