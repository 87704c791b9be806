package com.selvolia.mishu.model;

/**
 * Reply of the company detail request.
 */
public class CompanyDetailBack {
	private CompanyInfo companyInfo;

	public CompanyInfo getCompanyInfo() {
		return companyInfo;
	}
}
