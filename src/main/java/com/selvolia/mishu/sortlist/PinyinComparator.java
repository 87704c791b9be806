package com.selvolia.mishu.sortlist;

import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.Comparator;

/**
 * Orders contacts by their first letter (sortLetters, "A" to "Z"); "#" (no letter) comes last.
 */
public class PinyinComparator implements Comparator<ConnectionBaseDto> {

	@Override
	public int compare(ConnectionBaseDto a, ConnectionBaseDto b) {
		boolean aOther = "#".equals(a.sortLetters);
		boolean bOther = "#".equals(b.sortLetters);
		if (aOther != bOther) {
			return aOther ? 1 : -1;
		}
		return String.valueOf(a.sortLetters).compareTo(String.valueOf(b.sortLetters));
	}
}
