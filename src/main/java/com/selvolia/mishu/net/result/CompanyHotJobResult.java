/*
 * Reply for a company's hot jobs: one page of LTOptJob entries, two result totals and a hasNext
 * flag for paging.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.LTOptJob;

import java.util.List;

public class CompanyHotJobResult extends ApiResponse{
    public Data data;
    
    
    public static class Data{
        public List<LTOptJob> jobForms;
        //结果总数
        public int jobcnt;
        //猎头结果总数
        public int cjobcnt;
    	public boolean hasNext;
    }
    

}
