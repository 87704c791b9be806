package com.selvolia.mishu.activity.company;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/** The company page's pager adapter (pages with their titles), for pages of other packages. */
public class TabPagerAdapter extends CompanyHomePageActivity.HomePagerAdapter {

	public TabPagerAdapter(FragmentManager manager) {
		super(manager);
	}

	@Override
	public void addFragment(Fragment fragment, String title) {
		super.addFragment(fragment, title);
	}
}
