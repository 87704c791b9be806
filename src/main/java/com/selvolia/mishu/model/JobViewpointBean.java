/*
 * Wraps a single list of JobViewPointListDatas under userList, stored and returned as the same
 * reference.
 */
package com.selvolia.mishu.model;

import java.util.List;

public class JobViewpointBean {

	private List<JobViewPointListDatas> userList;

	public List<JobViewPointListDatas> getUserList() {
		return userList;
	}

	public void setUserList(List<JobViewPointListDatas> userList) {
		this.userList = userList;
	}
}
