package com.selvolia.mishu.sortlist;

import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.net.param.SearchConnDto;

import java.util.Comparator;

/**
 * Orders contacts (ConnectionBaseDto or SearchConnDto) by their first letter (sortLetters, "A" to
 * "Z"); "#" (no letter) comes last.
 */
public class PinyinComparator implements Comparator<Object> {

	@Override
	public int compare(Object a, Object b) {
		boolean aOther = "#".equals(letters(a));
		boolean bOther = "#".equals(letters(b));
		if (aOther != bOther) {
			return aOther ? 1 : -1;
		}
		return String.valueOf(letters(a)).compareTo(String.valueOf(letters(b)));
	}

	private static String letters(Object contact) {
		return contact instanceof SearchConnDto ? ((SearchConnDto) contact).sortLetters
				: ((ConnectionBaseDto) contact).sortLetters;
	}
}
