package com.selvolia.mishu.fragment;

/** WhoSeeMeActivity's second tab: the company HRs who viewed the user's resume. */
public class CompanyViewedFragment extends ViewedMeFragment {

	@Override
	int viewerKind() {
		return 1;
	}
}
