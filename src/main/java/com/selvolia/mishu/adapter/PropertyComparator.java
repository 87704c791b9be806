package com.selvolia.mishu.adapter;

import com.selvolia.mishu.model.Property;

import java.util.Comparator;

/** Orders a picker's chosen items by their code. */
public class PropertyComparator implements Comparator<Property> {

	@Override
	public int compare(Property a, Property b) {
		String x = a.getCode() == null ? "" : a.getCode();
		String y = b.getCode() == null ? "" : b.getCode();
		return x.compareTo(y);
	}
}
