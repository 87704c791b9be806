package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class ShareParam extends a_2{
	@c_2 public int feedId;
	@c_2 public int initialFeedId;
	/**
	 * Defaults to 20 per page; lastShareId stays 0 unless set.
	 */
	@c_2 public int pageSize=20;
	@c_2 public int lastShareId;
}
