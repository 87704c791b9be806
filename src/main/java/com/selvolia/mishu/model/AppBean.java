package com.selvolia.mishu.model;

/**
 * One function entry of the chat panel: id, icon and name.
 */
public class AppBean {
	private int id;
	private String icon;
	private String funcName;

	public int getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}

	public String getFuncName() {
		return funcName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}
}
