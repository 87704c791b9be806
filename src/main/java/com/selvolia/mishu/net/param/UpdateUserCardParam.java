package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;
import com.selvolia.mishu.model.ResumeEntity;

import java.util.List;

public class UpdateUserCardParam extends a_2{
    @c_2 public String name;//姓名
    @c_2 public String title;
    @c_2 public String company;//公司
    @c_2 public String dq;//地区Code
    @c_2 public String industry;//行业code
    @c_2 public String secretName;//保密姓名
    @c_2 public String sex;//性别
    @c_2 public String jobtitle;//职务
    @c_2 public int workyear;

	/**
	 * Sets all nine fields; workyear is the only primitive, so it can never be null.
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

    /**
     * The no-arg form leaves every String null and workyear at 0.
     */
    public UpdateUserCardParam(){

    }

}
