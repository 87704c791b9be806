package com.selvolia.mishu.util;

/**
 * Which secretary list a job push opens ("secretary" extra).
 */
public class Constants {

	public static final String JOBHOT = "JOBHOT";
	public static final String QIUZHI = "QIUZHI";
}
