package com.selvolia.mishu.util;

/**
 * The bar of a full-screen page: as high as the title bar, below the status bar.
 */
public class ScreenInfo extends FilePaths {

	public static final int barHeight = titleBarHeight;
	public static final int barTopMargin = statusBarHeight;
}
