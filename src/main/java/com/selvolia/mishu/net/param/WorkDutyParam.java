/*
 * Holds a resume id string, two long ids and a description; the four-argument constructor assigns
 * them in that order, the no-arg one leaves defaults.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class WorkDutyParam extends BaseParam {
	@ParamField public String resId;
	@ParamField public long rwdId;
	@ParamField public long rwdsId;
	@ParamField public String descr;

	public WorkDutyParam(String resId, long rwdId, long rwdsId, String descr) {
	    super();
	    this.resId = resId;
		this.rwdId = rwdId;
	    this.rwdsId = rwdsId;
	    this.descr = descr;
	}
	public WorkDutyParam(){
	}
}
