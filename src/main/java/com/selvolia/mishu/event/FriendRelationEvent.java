package com.selvolia.mishu.event;

/**
 * The relation with a user changed (friend request sent or answered).
 */
public class FriendRelationEvent {

	public int userId;
	public int relation;

	public FriendRelationEvent(int userId, int relation) {
		this.userId = userId;
		this.relation = relation;
	}
}
