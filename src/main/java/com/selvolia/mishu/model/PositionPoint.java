package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * A point of a feed's position chain (list element of FeedDto.userList).
 */
public class PositionPoint implements Serializable {
}
