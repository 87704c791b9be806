package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 粉丝列表
 */
public class FansParam extends a_2 {
   public FansParam(){
   }
   /**
    * With the no-arg constructor, lastOrderNum stays 0.
    */
   public FansParam(long lastOrderNum){
	   this.lastOrderNum=lastOrderNum;
   }
//     最后一行记录的序号
   @c_2 public long lastOrderNum;
}
