/*
 * Holds a list of emId strings; the only constructor stores the given list reference itself, so
 * later edits to that list show here.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

import java.util.List;

/**
 * 环信用户绑定
 */
public class BindsChatParam extends BaseParam {
   public BindsChatParam(List<String> emIds){
	  this.emIds=emIds;
   }
   @ParamField public List<String> emIds;
}
