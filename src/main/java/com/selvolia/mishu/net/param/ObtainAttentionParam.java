/*
 * Only the page number goes to the sole constructor; pageSize keeps its preset value of 20 unless
 * reassigned.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 找兴趣圈
 * 
 */
public class ObtainAttentionParam extends BaseParam {
	@ParamField
	public int currentPage;
	@ParamField
	public int pageSize = 20;
	
	public ObtainAttentionParam(int currentPage){
		this.currentPage = currentPage;
		
	}
}
