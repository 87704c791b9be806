package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * Company detail shown on the company page; ismycollection is 1 when the user follows it.
 */
public class CompanyInfo implements Serializable {
	private String nameString;
	private String companyLocation;
	private String e_desc;
	private String industryString;
	private String scaleString;
	private String kind;
	private String logo;
	private int ismycollection;

	public String getNameString() {
		return nameString;
	}

	public String getCompanyLocation() {
		return companyLocation;
	}

	public String getE_desc() {
		return e_desc;
	}

	public String getIndustryString() {
		return industryString;
	}

	public String getScaleString() {
		return scaleString;
	}

	public String getKind() {
		return kind;
	}

	public String getLogo() {
		return logo;
	}

	public int getIsmycollection() {
		return ismycollection;
	}
}
