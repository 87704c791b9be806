/*
 * Wraps a list of TempletBkg in the field data, reached through getList and setList.
 */
package com.selvolia.mishu.model;

import java.util.List;

public class TempletBkgListVo {
	private List<TempletBkg> data;

	public List<TempletBkg> getList() {
		return data;
	}

	public void setList(List<TempletBkg> list, List<TempletBkg> data) {
		this.data = list;
	}


}
