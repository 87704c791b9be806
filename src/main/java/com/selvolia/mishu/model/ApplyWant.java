/*
 * Pairs a region, an industry and a job title, each as a name and a code, with current and wanted
 * salary figures. Each salary has an int amount, an int months count and a display string.
 */
package com.selvolia.mishu.model;

public class ApplyWant {

	public String dqName;
	public String industryName;
	public String jobtitleName;
	public String dqCode;
	public String industryCode;
	public String jobtitleCode;
	public int nowSalary;
	public int nowSalaryMonths;
	public String nowSalaryDisp;
	public int wantSalary;
	public int wantSalaryMonths;
	public String wantSalaryDisp;
	@Override
	public String toString() {
		return "ApplyWant [dqName=" + dqName + ", industryName=" + industryName
				+ ", jobtitleName=" + jobtitleName + ", dqCode=" + dqCode
				+ ", industryCode=" + industryCode + ", jobtitleCode="
				+ jobtitleCode + ", nowSalary=" + nowSalary
				+ ", nowSalaryMonths=" + nowSalaryMonths + ", nowSalaryDisp="
				+ nowSalaryDisp + ", wantSalary=" + wantSalary
				+ ", wantSalaryMonths=" + wantSalaryMonths
				+ ", wantSalaryDisp=" + wantSalaryDisp + "]";
	}
	
}
