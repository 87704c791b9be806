package com.selvolia.mishu.model;

import java.util.ArrayList;

/**
 * One page of a company's open positions: errorInfo is set on failure, orginsize is the
 * total count.
 */
public class LTCompanyOPerJobs {
	public ArrayList<LTOptJob> jobs;
	public String errorInfo;
	public int orginsize;

}
