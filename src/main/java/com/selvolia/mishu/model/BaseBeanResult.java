/*
 * Carries a data string, an int status, a boxed result that may be null, an isHaveNext value and
 * an isPause flag starting at false.
 */
package com.selvolia.mishu.model;

public class BaseBeanResult {
	public String data;
	public int status;
	public Boolean result; // result里面有可能是boolean
	public int isHaveNext;
	
	public boolean isPause = false;
	
}
