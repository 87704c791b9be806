package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 删除申请记录
 */
public class ApplyDelParam extends a_2 {
	public ApplyDelParam(){
	}

	/**
	 * applyLogId is an int. The no-arg constructor leaves it at 0.
	 */
	public ApplyDelParam(int applyLogId){
		this.applyLogId = applyLogId;
	}

	@c_2
	public int applyLogId;
}
