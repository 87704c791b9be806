/*
 * Holds profile card fields: strings for name, two titles, company, region and industry codes, a
 * secret-name value and sex, plus an int work-year count.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;
import com.selvolia.mishu.model.ResumeEntity;

import java.util.List;

public class UpdateUserCardParam extends BaseParam{
    @ParamField public String name;//姓名
    @ParamField public String title;
    @ParamField public String company;//公司
    @ParamField public String dq;//地区Code
    @ParamField public String industry;//行业code
    @ParamField public String secretName;//保密姓名
    @ParamField public String sex;//性别
    @ParamField public String jobtitle;//职务
    /**
     * An int, so an unset year reads as 0 rather than null.
     */
    @ParamField public int workyear;

	/**
	 * Arguments are assigned in parameter order, so a caller swapping title and jobtitle, both
	 * strings, gets no compile error.
	 */
	public UpdateUserCardParam(String name, String title, String company,String dq,String industry,String secretName,String sex,String jobtitle,int workyear) {
        super();
        this.name = name;
        this.title = title;
		this.company = company;
        this.dq = dq;
        this.industry = industry;
        this.secretName = secretName;
        this.sex = sex;
        this.jobtitle = jobtitle;
        this.workyear = workyear;
	}

    public UpdateUserCardParam(List<ResumeEntity> list){}

    public UpdateUserCardParam(){

    }

}
