package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

import java.util.List;

/**
 * 批量投递职位
 */
public class BatchApplyParam extends a_2 {
	public BatchApplyParam(){
	}

	/**
	 * The three lists and resId are stored by reference, not copied. Changes made to a list after
	 * construction show up in this param. Any list may be null.
	 */
	public BatchApplyParam(List<Long> hJobIds, List<Long> eJobIds, List<Long> rpoJobIds, String resId){
		this.hJobIds = hJobIds;
		this.eJobIds = eJobIds;
		this.rpoJobIds = rpoJobIds;
		this.resId=resId;
	}

	/**
	 * Job ids are split into three lists by prefix: h, e and rpo. An id belongs in the list
	 * matching its kind.
	 */
	@c_2
	public List<Long> hJobIds;
	@c_2
	public List<Long> eJobIds;
	@c_2
	public List<Long> rpoJobIds;
	@c_2
	public String resId;
}
