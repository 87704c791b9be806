package com.selvolia.mishu.model;

import java.util.List;

public class ApplyListForm {
	public String applyTime;// 申请时间
	public String jobName;// 职位名称
	public String jobKind;// 职位性质（全职/兼职）
	public String salary;// 期望薪资，如 20~40
	public String dqName;// 工作地点，如 北京
	public String compName;// 公司名称
	public int id;// 申请id
	public int jobId;// 职位id
	public int isTerminated;// 是否在职1在0不在
	public String applyStatusTitle;// 申请默认边的item的标题：待审核，无效等
	public String industry;// 行业
	public List<ApplyStatusNode> statusNodes;
	
	/**
	 * ApplyStatusNode is a non-static inner class, so every node needs an enclosing ApplyListForm
	 * instance.
	 */
	public class ApplyStatusNode {
		public String statusTime;// 申请审核状态每一条的时间,如:2014-03-04
		public String statusInfo;// 申请审核状态每一条的内容
		/** 是否正在处理 。1表示处理中(高亮显示)，0表示未处理*/
		public int isProcessing;
	}
}
