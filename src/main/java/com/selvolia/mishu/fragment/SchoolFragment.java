package com.selvolia.mishu.fragment;

/** A tab of ContactsDistActivity: the friends grouped by school, as CompanyFragment groups them by company. */
public class SchoolFragment extends CompanyFragment {

	public SchoolFragment() {
		super(1);
	}
}
