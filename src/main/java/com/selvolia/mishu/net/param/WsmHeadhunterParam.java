package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class WsmHeadhunterParam extends a_2 {
	@c_2 public int start;
	@c_2 public int size;
	@c_2 public int user_id;
	
	public WsmHeadhunterParam(){
		
	}
	
	/**
	 * start, size and user_id are kept as given; the no-arg form leaves all three at 0.
	 */
	public WsmHeadhunterParam(int start, int size, int user_id) {
		super();
		this.start = start;
		this.size = size;
		this.user_id = user_id;
	}

}
