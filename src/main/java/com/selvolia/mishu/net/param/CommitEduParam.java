package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;
import com.selvolia.mishu.model.ResumeEntity;

import java.util.List;

/**
 * 更新/新建教育经历
 */
public class CommitEduParam extends a_2 {
	/**
	 * list must hold at least 4 entries, or list.get(3) throws IndexOutOfBoundsException. A null
	 * list throws NullPointerException. Index 1 is never read. Index 3 supplies both the degree
	 * code and eduTZ.
	 */
	public CommitEduParam(List<ResumeEntity> list, String eduStartYear, String eduStartMonth, String eduEndYear, String eduEndMonth){
		this.eduSchool = list.get(0).realContent;
		this.eduStartYear = eduStartYear;
		this.eduStartMonth = eduStartMonth;
		this.eduEndYear = eduEndYear;
		this.eduEndMonth = eduEndMonth;
		this.major = list.get(2).realContent;
		// realCode and isChecked come from the same entry. Reordering the list changes both fields
		// together.
		this.eduDegreeCode = list.get(3).realCode;
		// This overwrites the false default, so eduTZ always ends up equal to
		// list.get(3).isChecked.
		this.eduTZ = list.get(3).isChecked;
	}
	@c_2
	public String eduSchool;
	@c_2
	public String eduStartYear;
	@c_2
	public String eduStartMonth;
	@c_2
	public String eduEndYear;
	@c_2
	public String eduEndMonth;
	@c_2
	public String major;
	@c_2
	public String eduDegreeCode;
	public String eduDegree;
	public String totoalTime;
	public String startTimeDate;
	public String endTimeDate;

	@c_2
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
