package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * A collected position; isTerminated is 1 once the position is closed.
 */
public class CollectPositionListItemVo implements Serializable {
	private int id;
	private String title;
	private String salary;
	private String dq;
	private String date;
	private String company;
	private int companyId;
	private int isTerminated;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSalary() {
		return salary;
	}

	public String getDq() {
		return dq;
	}

	public String getDate() {
		return date;
	}

	public String getCompany() {
		return company;
	}

	public int getCompanyId() {
		return companyId;
	}

	public int getIsTerminated() {
		return isTerminated;
	}
}
