package com.selvolia.mishu.adapter;

import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.Comparator;

/** Orders people by their sort letter, A to Z, with "#" (no Latin letter) last. */
public class LetterComparator implements Comparator<ConnectionBaseDto> {

	@Override
	public int compare(ConnectionBaseDto a, ConnectionBaseDto b) {
		String x = a.sortLetters == null ? "#" : a.sortLetters;
		String y = b.sortLetters == null ? "#" : b.sortLetters;
		if (x.equals("#") != y.equals("#")) {
			return x.equals("#") ? 1 : -1;
		}
		return x.compareTo(y);
	}
}
