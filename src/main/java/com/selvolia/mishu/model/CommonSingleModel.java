package com.selvolia.mishu.model;

/**
 * Reply of a single-value request: code, message and one string of data.
 */
public class CommonSingleModel {
	public int code;
	public String msg;
	public String data;

}
