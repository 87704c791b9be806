package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class TopicSuggestParam extends a_2{
	/**
	 * No constructor; keyword stays null until the caller assigns it.
	 */
	@c_2 public String keyword;
}
