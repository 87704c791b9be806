/*
 * Carries two lists of job ids, hJobIds and eJobIds, and a resId string; the three-argument
 * constructor stores the given list references without copying, and the no-argument one leaves all
 * three null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

import java.util.List;

/** Cookie过期 */
public class NeedCookieParam extends BaseParam {

	public NeedCookieParam() {
		super();
	}

	public NeedCookieParam(List<Long> hJobIds, List<Long> eJobIds, String resId) {
		super();
		this.hJobIds = hJobIds;
		this.eJobIds = eJobIds;
		this.resId = resId;
	}

	@ParamField
	public List<Long> hJobIds;

	@ParamField
	public List<Long> eJobIds;

	@ParamField
	public String resId;

}
