package com.selvolia.mishu.activity;

/** A company's page on the web, opened from a notice's page with its address ("RedirectUrl"). */
public class CompanyInfoActivity extends JobProfileActivity {

	@Override
	String pageTitle() {
		return "公司详情";
	}
}
