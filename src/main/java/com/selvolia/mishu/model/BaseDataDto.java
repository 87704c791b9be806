/*
 * Holds a datas string with isHaveNext and total ints; datas is null and both ints 0 until
 * assigned.
 */
package com.selvolia.mishu.model;

/**
 * data为一个字符串的model
 *
 */
public class BaseDataDto {
	public String datas;
	public int isHaveNext;
	public int total;
}
