/*
 * Holds one lastOrderNum; the empty constructor leaves it 0, and the other sets it.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 粉丝列表
 */
public class FansParam extends BaseParam {
   public FansParam(){
   }
   public FansParam(long lastOrderNum){
	   this.lastOrderNum=lastOrderNum;
   }
//     最后一行记录的序号
   @ParamField public long lastOrderNum;
}
