package com.selvolia.mishu.fragment;

/** A tab of ContactsDistActivity: the friends grouped by function, as CompanyFragment groups them by company. */
public class PositionFragment extends CompanyFragment {

	public PositionFragment() {
		super(2);
	}
}
