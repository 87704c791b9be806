package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class WorkDutyParam extends a_2 {
	@c_2 public String resId;
	@c_2 public long rwdId;
	@c_2 public long rwdsId;
	@c_2 public String descr;

	public WorkDutyParam(String resId, long rwdId, long rwdsId, String descr) {
	    super();
	    this.resId = resId;
		this.rwdId = rwdId;
	    this.rwdsId = rwdsId;
	    this.descr = descr;
	}
	/**
	 * The no-arg form leaves resId and descr null and both ids at 0.
	 */
	public WorkDutyParam(){
	}
}
