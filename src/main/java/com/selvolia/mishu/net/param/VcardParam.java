/*
 * Holds profile completion fields: industry, job and education codes, a salary int and an email,
 * filled directly or from a resume entry list.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;
import com.selvolia.mishu.model.ResumeEntity;

import java.util.List;

/**
 * 完善用户信息 的接口
 */
public class VcardParam extends BaseParam{
	@ParamField public String industry;//行业
	@ParamField public String jobCode;//职业
	@ParamField public int salary;
	@ParamField public String eduLevel;//学历
	@ParamField public String email;//邮箱

	@Override
	public String toString() {
		return "VcardParam{" +
				"industry='" + industry + '\'' +
				", jobCode='" + jobCode + '\'' +
				", salary='" + salary + '\'' +
				", eduLevel='" + eduLevel + '\'' +
				", email='" + email + '\'' +
				'}';
	}

	public VcardParam(){}

	// list entries in fixed order: industry, job, salary, education, email
	public VcardParam(List<ResumeEntity> list) {
		// Needs at least five entries, or get throws IndexOutOfBoundsException; entry 2 supplies
		// its salary field and entry 4 its realContent instead of realCode.
		industry = list.get(0).realCode;
		jobCode = list.get(1).realCode;
		salary = list.get(2).salary;
		eduLevel = list.get(3).realCode;
		email = list.get(4).realContent;
	}
}
