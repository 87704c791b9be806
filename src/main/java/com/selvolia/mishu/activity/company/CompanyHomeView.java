package com.selvolia.mishu.activity.company;

/** The company page as its tabs fill it once the company has loaded. */
public interface CompanyHomeView {

	/** The header: background, name, follower count, logo, and the verified mark. */
	void showCompanyInfo(String backgroundUrl, String companyName, int fan, String logoUrl, boolean isV);

	/** 0: the user does not follow the company; any other value: follows it. */
	void showAttentionState(int attention);
}
