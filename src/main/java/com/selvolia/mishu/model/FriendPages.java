package com.selvolia.mishu.model;

import java.util.List;

/**
 * One page of found friends.
 */
public class FriendPages {
	private List<ConnectionBaseDto> list;

	public List<ConnectionBaseDto> getList() {
		return list;
	}
}
