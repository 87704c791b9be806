package com.selvolia.mishu.model;

/**
 * Reply of a verification-code request: code, message and the data string.
 */
public class VerifyCodeModel {
	public int code;
	public String msg;
	public String data;

}
