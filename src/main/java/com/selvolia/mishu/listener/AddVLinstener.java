package com.selvolia.mishu.listener;

/**
 * Told when the user has added a V.
 */
public interface AddVLinstener {
	void addVSuccess();
}
