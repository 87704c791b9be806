/*
 * Carries a list of ConnectionBaseDto contacts in the public field mayFitFriends.
 */
package com.selvolia.mishu.model;

import java.util.ArrayList;

public class FitPositionFriendsResult {
	public ArrayList<ConnectionBaseDto> mayFitFriends;
}
