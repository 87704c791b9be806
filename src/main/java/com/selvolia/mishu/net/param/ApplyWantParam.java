package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class ApplyWantParam extends a_2 {
	public ApplyWantParam(){}
	/**
	 * Holds a single int, not a collection, despite the plural name.
	 */
	@c_2
	public int topUserIds;
}
