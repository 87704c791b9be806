package com.selvolia.mishu;

/**
 * Styleable arrays some views read their attributes through (indices as in R.styleable).
 */
public class StyleableRes {

	public static final class ItemStyleable {
		public static final int[] ItemPerfectInformation = R.styleable.ItemPerfectInformation;
	}
}
