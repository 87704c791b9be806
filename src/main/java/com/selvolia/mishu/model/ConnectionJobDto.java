package com.selvolia.mishu.model;

import java.util.List;

public class ConnectionJobDto {
	public long jobId;
	public String jobName; // 职位名称
	public List<String> sellingPointList; // 招聘关键字
	public String dqName; // 工作地点
	public String yearSalaryName; // 年薪范围
	public long publishTime; // 职位发布时间(longtime)
	public long refreshTime; // 职位刷新时间(longtime)
	public int degree; // 学历
	public String companyName; // 所属公司
	/**
	 * Starts at -1 instead of 0, so a status that was never assigned stays distinct from code 0.
	 */
	public int jobStatus = -1; // 职位状态
	public String userName; // 所属猎头
	public int applyStatus; // 应聘状态
	public String auditStatus; // 审核状态
}
