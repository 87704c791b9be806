package com.selvolia.mishu;

/**
 * Reply codes.
 */
public class Constant {

	public static final int RES_CODE_SUCCESS = 0;
}
