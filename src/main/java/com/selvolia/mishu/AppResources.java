package com.selvolia.mishu;

/**
 * Styleable arrays some views read their attributes through (indices as in R.styleable).
 */
public class AppResources {

	public static final class ShaderImageViewStyleable {
		public static final int[] ShaderImageView = R.styleable.ShaderImageView;
	}

	public static final class Styleable {
		public static final int[] CompanyTitleLayout = R.styleable.CompanyTitleLayout;
	}
}
