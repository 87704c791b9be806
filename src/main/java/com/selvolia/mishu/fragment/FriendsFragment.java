package com.selvolia.mishu.fragment;

/** ContactsDistActivity's first tab outside "one" mode: all the friends of the user's friends. */
public class FriendsFragment extends OneDegreeFragment {
}
