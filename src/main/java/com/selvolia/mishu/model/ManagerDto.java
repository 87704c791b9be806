package com.selvolia.mishu.model;

/**
 * A manager (headhunter or HR) followed by the user, or who viewed the user: a person row as the
 * lists of people (CommonFriendsAdapter) show it.
 */
public class ManagerDto extends ConnectionBaseDto {
}
