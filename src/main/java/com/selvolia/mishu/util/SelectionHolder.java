package com.selvolia.mishu.util;

import java.util.List;

/**
 * The industries picked on the choice page, handed back to the page that opened it.
 */
public class SelectionHolder {

	public static List<String> selectedIndustries;
	public static List<String> selectedIndustryCodes;
}
