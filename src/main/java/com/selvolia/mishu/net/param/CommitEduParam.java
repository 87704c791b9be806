/*
 * Builds an education-record request from form entries and date parts. The constructor pulls the
 * school, major, degree code and eduTZ flag from fixed list positions and copies the four date
 * strings as given; only some fields carry ParamField.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;
import com.selvolia.mishu.model.ResumeEntity;

import java.util.List;

/**
 * 更新/新建教育经历
 */
public class CommitEduParam extends BaseParam {
	/**
	 * The list needs at least four entries, or get throws IndexOutOfBoundsException. Index 0 gives
	 * the school, 2 the major, and 3 both the degree code and the eduTZ flag; index 1 is not read.
	 */
	public CommitEduParam(List<ResumeEntity> list, String eduStartYear, String eduStartMonth, String eduEndYear, String eduEndMonth){
		this.eduSchool = list.get(0).realContent;
		this.eduStartYear = eduStartYear;
		this.eduStartMonth = eduStartMonth;
		this.eduEndYear = eduEndYear;
		this.eduEndMonth = eduEndMonth;
		this.major = list.get(2).realContent;
		this.eduDegreeCode = list.get(3).realCode;
		this.eduTZ = list.get(3).isChecked;
	}
	@ParamField
	public String eduSchool;
	@ParamField
	public String eduStartYear;
	@ParamField
	public String eduStartMonth;
	@ParamField
	public String eduEndYear;
	@ParamField
	public String eduEndMonth;
	@ParamField
	public String major;
	@ParamField
	public String eduDegreeCode;
	/**
	 * These four fields carry no ParamField annotation and are not set by the constructor.
	 */
	public String eduDegree;
	public String totoalTime;
	public String startTimeDate;
	public String endTimeDate;

	@ParamField
	public boolean eduTZ = false;


	@Override
	public String toString() {
		return "CommitEduParam{" +
				"eduSchool='" + eduSchool + '\'' +
				", major='" + major + '\'' +
				", eduDegreeCode='" + eduDegreeCode + '\'' +
				", eduTZ=" + eduTZ +
				", eduStartYear='" + eduStartYear + '\'' +
				", eduStartMonth='" + eduStartMonth + '\'' +
				", eduEndYear='" + eduEndYear + '\'' +
				", eduEndMonth='" + eduEndMonth + '\'' +
				'}';
	}
}
