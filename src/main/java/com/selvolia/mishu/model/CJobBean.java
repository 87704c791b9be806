/*
 * Public-field bean for one job: ids, applied and favorite flags, title, salary, area and
 * department, duty, requirement and welfare texts, tag arrays, and nested company and hunter
 * records. The two static nested classes are plain holders reached through ecompDto and hunterDto;
 * nothing here fills the fields, so every field keeps its Java default until assigned.
 */
package com.selvolia.mishu.model;

public class CJobBean {
	
	public int jobId;
	public String jobKind;
	public int isApplied;
	public int isFavorite;
	public int jfId;
	public String jobTitle;
	public String salaryName;
	public String workArea;
	public String department;
	
	public String refreshTime;
	public String publishTime;
	
	public String jobDuty;
	public String requireEduLevel;
	public String requireSex;
	public String requireLanguage;
	
	public String requireMajor;
	public String requireAge;
	public String requireWorkYears;
	
	public String salaryStructure;
	public String welfareVacation;
	public String socialSecurity;
	public String welfareLiving;
	public String welfareTraffic;
	public String jobQualify;
	public String mobileUrl;
	
	/**
	 * C-style array declarations; both are String[] and stay null until assigned.
	 */
	public String jobRequires[];
	public String jobTags[];
	
	public EcompDto ecompDto;
	public HunterDto hunterDto;
	public String visitPercent;
	public String applyFeedbackPercent;
	
	
	/**
	 * Leaves out publishTime, mobileUrl, jobRequires, jobTags, visitPercent and
	 * applyFeedbackPercent.
	 */
	@Override
	public String toString() {
		return "CJobBean [jobId=" + jobId + ", jobKind=" + jobKind
				+ ", isApplied=" + isApplied + ", isFavorite=" + isFavorite
				+ ", jfId=" + jfId + ", jobTitle=" + jobTitle
				+ ", salaryName=" + salaryName
				+ ", workArea=" + workArea + ", department=" + department
				+ ", refreshTime=" + refreshTime 
				+ ", jobDuty=" + jobDuty + ", requireEduLevel="
				+ requireEduLevel + ", requireSex=" + requireSex
				+ ", requireLanguage=" + requireLanguage + ", requireMajor="
				+ requireMajor + ", requireAge=" + requireAge
				+ ", requireWorkYears=" + requireWorkYears
				+ ", salaryStructure=" + salaryStructure + ", welfareVacation="
				+ welfareVacation + ", socialSecurity=" + socialSecurity
				+ ", welfareLiving=" + welfareLiving + ", welfareTraffic="
				+ welfareTraffic + ", jobQualify=" + jobQualify
				+ ", ecompDto=" + ecompDto + ", hunterDto=" + hunterDto
				+ "]";
	}





	/**
	 * Static, so it can be created without a CJobBean; toString prints only userhId and
	 * hunterName.
	 */
	public static class HunterDto {
		public int userhId;
		public String hunterName;
		public String hunterTitle;
		public String hunterCompany;
		public String hunterPortrait;
		@Override
		public String toString() {
			return "HunterDto [userhId=" + userhId + ", hunterName="
					+ hunterName + "]";
		}
		
	}
	/**
	 * Static like HunterDto; toString omits compIndustry.
	 */
	public static class EcompDto {
		public int usereId;
		public String compName;
		public String compLogo;
		public String compScale;
		public String compDesc;
		public String compIndustry;
		@Override
		public String toString() {
			return "EcompDto [usereId=" + usereId + ", compName=" + compName
					+ ", compLogo=" + compLogo + ", compScale=" + compScale
					+ ", compDesc=" + compDesc + "]";
		}
		
		
	}
}
