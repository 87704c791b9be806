/*
 * Response with three counts of how often the user's resume was viewed: in total, by headhunters
 * and by HR.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class WhoSeeMeResult extends ApiResponse{
	
	public homeUnReadCntDto data;
	
	public static class homeUnReadCntDto{
		public int browseMyResumeCnt;			//我的简历被浏览总数
		public int browseMyResumeForHunterCnt;	//我的简历被猎头浏览总数
		public int browseMyResumeForHRCnt;		//我的简历被HR浏览总数
	}

}
