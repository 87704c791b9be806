/*
 * Serializable holder for one job's detail: its name, departments, company, selling points, salary
 * as a code and name pair, tags, industries and statuses, plus the posting user's name, icon,
 * title, company and the company address. The constructor fills twenty fields in one call, while
 * vipLevel, companyEmail and degree lie outside it and keep 0 or null until their setters run. The
 * constructor and setters store the given list and map references as they are, so later changes to
 * those collections show through the getters. Java serialization of an instance needs the list and
 * map objects actually stored to be serializable too.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 联络-查看职位信息
 */
public class ConnectionJobDetailDto implements Serializable {
	/**
	 * Fixed at 1, so serialized instances stay readable only while the field layout remains
	 * compatible; changing it makes earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private long jobId; // 职位id
	private String jobName; // 职位名称
	/**
	 * Each department is a string-to-string map whose keys are chosen by whoever builds the
	 * object; nothing here reads or checks them.
	 */
	private List<Map<String, String>> dps; // 机构部门
	private String companyName; // 公司名
	private List<String> sellingPointList; // 卖点
	/**
	 * Paired with yearSalaryName, but the two arrive as separate constructor arguments and nothing
	 * keeps them consistent.
	 */
	private String yearSalaryCode; // 年薪
	private String yearSalaryName;
	private List<Map<String, String>> jobTitles; // 职业标签
	private List<Map<String, String>> industrys; // 所属行业
	/**
	 * The job and apply statuses are ints, but the audit status below is a String, so the three
	 * cannot be compared or defaulted the same way.
	 */
	private int jobStatus; // 职位状态
	private int applyStatus; // 应聘状态
	private String auditStatus; // 审核状态
	private String userName;
	private int userId; // 用户id
	private String compAddr; // 公司地址

	private String userIcon; // 用户头像
	private String userTitle; // 用户职称
	private String userCompanyName; // 用户所在公司
	private String jobDesc; // 职位描述

	/**
	 * Passed last to the constructor but assigned first; the order of those assignments has no
	 * effect because each writes only its own field.
	 */
	private boolean negotiated;

	/**
	 * The parameter order differs from the field order: userName follows industrys, and compAddr
	 * and negotiated come last. Many parameters share the types String and int, so swapped
	 * arguments still compile and silently fill the wrong fields; callers must follow this
	 * parameter list exactly.
	 */
	public ConnectionJobDetailDto(long jobId, String jobName,
			List<Map<String, String>> dps, String companyName,
			List<String> sellingPointList, String yearSalaryCode,
			String yearSalaryName, List<Map<String, String>> jobTitles,
			List<Map<String, String>> industrys, String userName,
			int jobStatus, int applyStatus, String auditStatus, int userId,
			String userIcon, String userTitle, String userCompanyName,
			String jobDesc, String compAddr, boolean negotiated) {
		super();
		this.negotiated = negotiated;
		this.compAddr = compAddr;
		this.jobId = jobId;
		this.jobName = jobName;
		this.dps = dps;
		this.companyName = companyName;
		this.sellingPointList = sellingPointList;
		this.yearSalaryCode = yearSalaryCode;
		this.yearSalaryName = yearSalaryName;
		this.jobTitles = jobTitles;
		this.industrys = industrys;
		this.userName = userName;
		this.jobStatus = jobStatus;
		this.applyStatus = applyStatus;
		this.auditStatus = auditStatus;
		this.userId = userId;
		this.userIcon = userIcon;
		this.userTitle = userTitle;
		this.userCompanyName = userCompanyName;
		this.jobDesc = jobDesc;
	}

	/**
	 * Not taken by the constructor, so it stays 0 until setVipLevel is called.
	 */
	private int vipLevel;

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getCompAddr() {
		return compAddr;
	}


	public boolean isNegotiated() {
		return negotiated;
	}

	public void setNegotiated(boolean negotiated) {
		this.negotiated = negotiated;
	}

	public void setCompAddr(String compAddr) {
		this.compAddr = compAddr;
	}

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public List<Map<String, String>> getDps() {
		return dps;
	}

	public void setDps(List<Map<String, String>> dps) {
		this.dps = dps;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public List<String> getSellingPointList() {
		return sellingPointList;
	}

	public void setSellingPointList(List<String> sellingPointList) {
		this.sellingPointList = sellingPointList;
	}

	public String getYearSalaryCode() {
		return yearSalaryCode;
	}

	public void setYearSalaryCode(String yearSalaryCode) {
		this.yearSalaryCode = yearSalaryCode;
	}

	public String getYearSalaryName() {
		return yearSalaryName;
	}

	public void setYearSalaryName(String yearSalaryName) {
		this.yearSalaryName = yearSalaryName;
	}

	public List<Map<String, String>> getJobTitles() {
		return jobTitles;
	}

	public void setJobTitles(List<Map<String, String>> jobTitles) {
		this.jobTitles = jobTitles;
	}

	public List<Map<String, String>> getIndustrys() {
		return industrys;
	}

	public void setIndustrys(List<Map<String, String>> industrys) {
		this.industrys = industrys;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(int jobStatus) {
		this.jobStatus = jobStatus;
	}

	public int getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(int applyStatus) {
		this.applyStatus = applyStatus;
	}

	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserTitle() {
		return userTitle;
	}

	public void setUserTitle(String userTitle) {
		this.userTitle = userTitle;
	}

	public String getUserCompanyName() {
		return userCompanyName;
	}

	public void setUserCompanyName(String userCompanyName) {
		this.userCompanyName = userCompanyName;
	}

	public String getJobDesc() {
		return jobDesc;
	}

	public void setJobDesc(String jobDesc) {
		this.jobDesc = jobDesc;
	}

	/**
	 * Also outside the constructor; null until setCompanyEmail runs.
	 */
	private String companyEmail;

	public String getCompanyEmail() {
		return companyEmail;
	}

	public void setCompanyEmail(String companyEmail) {
		this.companyEmail = companyEmail;
	}

	/**
	 * Outside the constructor as well, so degree reads 0 until setDegree is called.
	 */
	private int degree; // 学历

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

}
