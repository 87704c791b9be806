/*
 * Response with job, region, education and industry codes and names, a salary value and an email.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class VcardResult extends ApiResponse {

	public Vcard data;

	public class Vcard {
		public String jobCode;
		public String jobName;
		public String dqCode;
		public String dqName;
		/**
		 * salary is an int, unlike the code and name string pairs beside it.
		 */
		public int salary;
		public String eduLevel;
		public String eduLevelName;
		public String industry;
		public String industryName;
		public String email;
	}
}
