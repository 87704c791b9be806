/*
 * Same start, size and user_id int fields as WsmCompanyParam; the no-arg constructor leaves each
 * at 0, the other assigns them in order.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class WsmHeadhunterParam extends BaseParam {
	@ParamField public int start;
	@ParamField public int size;
	@ParamField public int user_id;
	
	public WsmHeadhunterParam(){
		
	}
	
	public WsmHeadhunterParam(int start, int size, int user_id) {
		super();
		this.start = start;
		this.size = size;
		this.user_id = user_id;
	}

}
